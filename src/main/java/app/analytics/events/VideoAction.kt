package app.analytics.events

/**
 * Player actions, each with the label ActionEvent sends as "action".
 */
enum class VideoAction(val text: String) {
    CLOSE("close"),
    FOLD("fold"),
    UNFOLD("unfold"),
    PAUSE("pause"),
    PLAY("play"),
    FAST_FORWARD("fast-forward"),
    REWIND("rewind"),
    COMPLETE("complete")
}
