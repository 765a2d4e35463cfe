package com.google.firebase.messaging

import android.content.Context

/**
 * The topic operations ("S!topic", "U!topic") that FirebaseMessaging queues until Google Play
 * services sends them, read from its store (package-private, and kept once per process).
 */
fun queuedTopicOperations(context: Context): String =
    TopicsStore.getInstance(context, Runnable::run).operations.joinToString { it.serialize() }
