/*
 * Models placement types as fixed objects for codes 0 to 4, with CUSTOM carrying any other code.
 */
package tv.zenvotor.smartclientandroid.lib.dto

sealed class SxPlacementType(var code: Int? = null) {
        /**
         * Member extension that can only be called with an SxPlacementType in scope. For example,
         * 7 maps to a new CUSTOM(7) on each call.
         */
        fun Int.codeToPlacementType(): SxPlacementType = when (this) {
            0 -> UNDEFINED
            1 -> INSIDE_FEED
            2 -> INSIDE_ATOMIC
            3 -> OUTSIDE_CORE
            4 -> RECOMMENDATION
            else -> CUSTOM(this)
        }

        object UNDEFINED : SxPlacementType(0)
        object INSIDE_FEED : SxPlacementType(1)
        object INSIDE_ATOMIC : SxPlacementType(2)
        object OUTSIDE_CORE : SxPlacementType(3)
        object RECOMMENDATION : SxPlacementType(4)
        class CUSTOM(customCode: Int) : SxPlacementType(customCode)
}
