package rtl2.whitelabel.core.config.configinnerclasses

/** The consent management settings; [enabled] switches tracking on. */
data class SourcePoint(val enabled: Boolean? = null)
