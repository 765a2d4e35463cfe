/*
 * Holds the reaction emojis; missing values default to an empty list, id 0 and an empty symbol.
 */
package rtl2.whitelabel.core.feed.data

import java.io.Serializable

/** The emojis a module's feed offers as reactions. */
data class EmojiReactionsModel(val emojis: List<Emoji> = emptyList()) : Serializable {
    data class Emoji(val id: Int = 0, val symbol: String = "") : Serializable
}
