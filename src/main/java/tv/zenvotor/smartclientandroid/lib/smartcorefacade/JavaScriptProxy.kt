/*
 * Adds a JavaScript interface and an ad-tag-loaded callback to command dispatch and release.
 */
package tv.zenvotor.smartclientandroid.lib.smartcorefacade

interface JavaScriptProxy : CoreCommandDispatcher, Releasable {

    val jsInterface: SmartCoreJsInterface

    fun onAdTagLoaded(usesAutoPlay: Boolean)

}
