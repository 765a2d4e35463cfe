/*
 * Holds one option, its changeable vote state and an optional callback taking the chosen type and
 * option id.
 */
package app.ralrelia.view

import rtl2.whitelabel.core.ralreLia.data.RalreLiaOption
import rtl2.whitelabel.core.ralreLia.data.RalreLiaOptionState
import rtl2.whitelabel.core.ralreLia.data.RalreLiaType

data class RalreLiaOptionData(
    val option: RalreLiaOption,
    var state: RalreLiaOptionState,
    val actionListener: ((type: RalreLiaType, optionId: Int) -> Unit)?
)
