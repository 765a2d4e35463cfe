package tv.zenvotor.smartclientandroid.lib.smartcorefacade

/**
 * Main interface for interaction with the core.
 */
interface SmartCoreFacade : SmartCoreJsInterface, CoreCommandDispatcher, Releasable {

    val adSlotDelegate: SxAdSlotDelegate

    /**
     * Refreshes the MetaData-structure.
     */
    suspend fun refreshMetaData(): Boolean
}
