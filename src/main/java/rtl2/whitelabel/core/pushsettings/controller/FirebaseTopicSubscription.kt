package rtl2.whitelabel.core.pushsettings.controller

import com.google.firebase.messaging.FirebaseMessaging

import rtl2.whitelabel.core.utils.loge

/**
 * Neither call returns a result. The outcome is only written to the log, so callers never see
 * failures.
 */
object FirebaseTopicSubscription: TopicSubscription {
    override fun subscribeToTopic(topic: String){
        FirebaseMessaging.a().g(topic).b {
            loge("Subscribing to topic $topic RESULT: ${it.n()}")
        }
    }
    override fun unsubscribeFromTopic(topic: String){
        FirebaseMessaging.a().h(topic).b {
            loge("UnSubscribing to topic $topic RESULT: ${it.n()}")
        }
    }
}
