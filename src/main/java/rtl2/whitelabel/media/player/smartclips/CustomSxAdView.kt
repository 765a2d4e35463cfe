/*
 * A view extending SxAdView whose getConfiguration passes the parent's configuration, which may be
 * null, through SxConfigurationMapper.map and returns that result in place of the unmapped value.
 */
package rtl2.whitelabel.media.player.smartclips

import android.content.Context
import android.util.AttributeSet
import rtl2.whitelabel.media.player.smartclips.config.SxConfigurationMapper
import tv.zenvotor.smartclientandroid.lib.SxAdView
import tv.zenvotor.smartclientandroid.lib.dto.SxConfiguration

class CustomSxAdView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : SxAdView(context,attributeSet,defStyle) {

    override fun getConfiguration(): SxConfiguration? {
        return SxConfigurationMapper.map(super.getConfiguration())
    }
}
