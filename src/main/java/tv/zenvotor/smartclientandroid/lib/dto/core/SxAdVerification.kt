/*
 * Models an ad verification entry with a vendor, parameters, a JavaScript resource and tracking
 * URLs, where every field is optional except each tracking item's url. The nested types live
 * inside the companion object, so they are referenced as SxAdVerification.Companion.X.
 */
package tv.zenvotor.smartclientandroid.lib.dto.core

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SxAdVerification(
    val vendor: String? = null,
    val verificationParameters: String? = null,
    val javascriptResource: SxJavaScriptResource? = null,
    val tracking: SxTracking? = null
) {
    companion object {
        @JsonClass(generateAdapter = true)
        data class SxJavaScriptResource(
            val url: String? = null,
            val apiFramework: String? = null,
            val browserOptional: String? = null
        ) {
            /**
             * True only for the exact string "true"; null, "TRUE" or "1" all give false.
             */
            val isBrowserOptional
                get() = this.browserOptional == "true"
        }

        @JsonClass(generateAdapter = true)
        data class SxTracking(
            val verificationNotExecuted: List<SxTrackingItem>? = null
        )

        @JsonClass(generateAdapter = true)
        data class SxTrackingItem(
            val url: String
        )
    }
}
