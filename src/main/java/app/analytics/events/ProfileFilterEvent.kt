/*
 * A screen-selection event named "Profil: " followed by the filter, for example "Profil: Videos".
 */
package app.analytics.events

class ProfileFilterEvent(filterName: String) : SelectScreenEvent("Profil: $filterName")
