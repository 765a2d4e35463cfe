package rtl2.whitelabel.core.start.data

/** Whether a video belongs to a playlist (a clip) or stands alone. */
enum class ParamType { PLAYLIST, VIDEO }
