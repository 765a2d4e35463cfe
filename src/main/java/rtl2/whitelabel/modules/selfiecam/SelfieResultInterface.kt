/*
 * Actions of the result screen; each on* default forwards to one of the four abstract methods, so
 * implementers override only those.
 */
package rtl2.whitelabel.modules.selfiecam

/** What the buttons of the taken picture do. */
interface SelfieResultInterface {
    fun showPreview()

    fun saveImage()

    fun shareImage()

    fun setAsProfileImage()

    fun onRetake() = showPreview()

    fun onSave() = saveImage()

    fun onShare() = shareImage()

    fun onProfile() = setAsProfileImage()
}
