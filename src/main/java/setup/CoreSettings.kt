package setup

/** The settings AppController hands to CoreController.init. */
object CoreSettings {
    /** The teams selection the core requests carry; this app has none. */
    val teamsHash: String? = null
}
