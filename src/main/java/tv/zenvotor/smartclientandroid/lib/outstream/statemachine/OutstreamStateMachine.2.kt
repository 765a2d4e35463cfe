package tv.zenvotor.smartclientandroid.lib.outstream.statemachine

import dev.ixbelio.utils.statemachine.MachineEx
import tv.zenvotor.smartclientandroid.lib.di.KoinDi

internal class OutstreamStateMachine(
    koinDi: KoinDi
) : BaseOutstreamStateMachine(koinDi) {

    override val machine: MachineEx = MachineEx(
        initialState = OutstreamState.IDLE,
        scope = mainScope,
        builder = OutstreamMachineBuilder(outstreamStateMachine = this),
    )
}
