/*
 * Implements TopicSubscription on Firebase Cloud Messaging, adding the device to a named topic or
 * removing it. Both calls return at once. The result only shows up in a log line written when the
 * Firebase task completes.
 */
package rtl2.whitelabel.core.pushsettings.controller

import com.google.firebase.messaging.FirebaseMessaging

import rtl2.whitelabel.core.utils.loge

object FirebaseTopicSubscription: TopicSubscription {
    override fun subscribeToTopic(topic: String){
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener {
            loge("Subscribing to topic $topic RESULT: ${it.isSuccessful}")
        }
    }
    override fun unsubscribeFromTopic(topic: String){
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener {
            loge("UnSubscribing to topic $topic RESULT: ${it.isSuccessful}")
        }
    }
}
