package tv.zenvotor.smartclientandroid.lib.smartcorefacade

/**
 * Gives suspending access to the current WebView; as a Releasable it also has to be released.
 */
interface IWebViewHolder : Releasable {

    /**
     * Calls evaluateJavaScript() of current WebView.
     * @param script script to execute
     * @return returns response as string
     */
    suspend fun evaluateJavaScript(script: String): String?

    fun initialize()

}
