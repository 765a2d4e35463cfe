/*
 * Exposes a SxInstreamVideoPlayerWrapper as a lazy Koin lookup, so a component can declare the
 * dependency before the wrapper is registered.
 */
package tv.zenvotor.smartclientandroid.lib.instream

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import tv.zenvotor.smartclientandroid.lib.video_player.SxInstreamVideoPlayerWrapper

fun KoinComponent.sxInstreamVideoPlayerWrapper(
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): Lazy<SxInstreamVideoPlayerWrapper> {
    return lazy(mode = LazyThreadSafetyMode.NONE) {
        // Whether this yields a new or shared wrapper depends on its Koin definition; the Lazy
        // only caches its own result.
        getKoin().get(
            SxInstreamVideoPlayerWrapper::class,
            qualifier,
            parameters
        )
    }
}
