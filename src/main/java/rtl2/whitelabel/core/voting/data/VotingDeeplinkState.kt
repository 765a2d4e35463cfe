/*
 * The outcomes a voting deep link or the vote button can lead to; only the names are defined here.
 */
package rtl2.whitelabel.core.voting.data

/** What a voting deep link or the vote button leads to. */
enum class VotingDeeplinkState {
    SHOW_DEFAULT_POPUP,
    SHOW_EXTENDED_POPUP,
    NAVIGATE_TO_VOTING,
    NO_VOTING_FOR_14_DAYS
}
