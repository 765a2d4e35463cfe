/*
 * Subscribes to and unsubscribes from push topics by name.
 */
package rtl2.whitelabel.core.pushsettings.controller

interface TopicSubscription {
    fun subscribeToTopic(topic: String)
    fun unsubscribeFromTopic(topic: String)
}
