/*
 * Supplies the four image values passed to the SSO login screen.
 */
package rtl2.whitelabel.core.sso

interface SSOImagesProvider {
    fun backgroundPortrait(): Int
    fun backgroundLandscape(): Int
    fun logoTop(): Int
    fun logoBottom(): Int
}
