/*
 * Replaces the contents of the notifications view with one switch that is labelled with the
 * person's name and that reads and writes the person's push topic through ActorViewModel. Because
 * the container is cleared first, repeated calls leave only one switch.
 */
package notifications

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.LifecycleOwner
import base.PersonDetailsViewModel
import profile.ActorViewModel
import rtl2.whitelabel.core.feed.data.innernewsitem.Person

object PersonNotifications {
    /** Puts a switch for the person's push messages into [notificationsView]. */
    fun setupNotifications(
        owner: LifecycleOwner,
        actorViewModel: ActorViewModel,
        personViewModel: PersonDetailsViewModel,
        person: Person,
        notificationsView: View
    ) {
        // The view must be a ViewGroup; any other view throws ClassCastException here.
        val container = notificationsView as ViewGroup
        container.removeAllViews()
        container.addView(SwitchCompat(container.context).apply {
            text = person.name
            // The state is set before the listener is attached, so setting it does not write
            // anything back.
            isChecked = actorViewModel.getPersonTopic(person).isEnabled
            setOnCheckedChangeListener { _, checked -> actorViewModel.setPersonTopicEnabled(person, checked) }
        })
    }
}
