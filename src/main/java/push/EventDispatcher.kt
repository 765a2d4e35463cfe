package push

import android.content.Context

/** The app-wide event hub; AppController hands it the application at start. */
object EventDispatcher {
    lateinit var context: Context
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
