/*
 * Holds the selected team id privately and exposes only a getter.
 */
package rtl2.whitelabel.core

/** Values kept for the running process. No team is selected (-1) until one is chosen. */
object Cache {
    private var selectedTeamId = -1

    fun getSelectedTeamId(): Int = selectedTeamId
}
