/*
 * Shows a person teaser in a recycler list and turns taps into navigation plus tracking. The item
 * passes its fixed width, height and optional click listener to PersonViewHolder. The holder sizes
 * the item view and installs the click handler once, at construction, so every rebind reuses them.
 * bindData fills the image, name and real name and shows or hides the dropped-out overlay. The
 * click handler reads the holder's current data, so it acts on whichever Person was bound last.
 */
package app.feed.items

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.resources.ViewIds
import de.rtl2apps.koeln50667.R
import app.analytics.events.AccountEvent
import app.analytics.events.ProfileViewEvent
import extensions.setSize
import navigation.ActionSource
import navigation.ActionType
import navigation.NavigationEvent
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.common.recyclerv2.RecyclerViewHolder
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.utils.ImageLoader
import tracking.Tracker

internal class PersonItem(
    person: Person,
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val clickListener: ((NavigationEvent) -> Unit)? = null
) : RecyclerItem<Person>(person) {

    override fun getLayoutId(): Int {
        return R.layout.rv_item_teaser_person
    }

    override fun getViewHolder(view: View): RecyclerViewHolder<Person> {
        return PersonViewHolder(view, itemWidth, itemHeight, clickListener)
    }

    class PersonViewHolder(
        view: View,
        itemWidth: Int,
        itemHeight: Int,
        clickListener: ((NavigationEvent) -> Unit)? = null
    ) : RecyclerViewHolder<Person>(view) {

        /**
         * Runs once per holder, because neither the size nor the listener depends on the bound
         * Person.
         */
        init {
            itemView.setSize(itemWidth, itemHeight)

            itemView.setOnClickListener { onItemClick(this, clickListener, it) }
        }

        private fun onItemClick(holder: PersonViewHolder, clickListener: ((NavigationEvent) -> Unit)?, view: View) {
            with(holder) {
                // With no bound data a tap does nothing, with no navigation and no tracking. The
                // navigation event carries the Person and is sent before both tracking events.
                // ProfileViewEvent gets an empty slug when slug is null, while AccountEvent
                // receives the slug unchanged.
                data?.let {
                    clickListener?.invoke(
                        NavigationEvent(ActionType.MAIN, ActionSource.PERSON_DETAILS, data)
                    )
                    Tracker.dispatch(AccountEvent(it.slug))
                    Tracker.dispatch(ProfileViewEvent(it.slug.orEmpty(), "teaser series"))
                }
            }
        }

        override fun bindData(data: Person) {
            ImageLoader.loadImage(containerView!!.findViewById<ImageView>(ViewIds.personImage), data.image)
            containerView!!.findViewById<AppCompatTextView>(ViewIds.personName).text = data.name
            containerView!!.findViewById<AppCompatTextView>(ViewIds.personRealName).text = data.realName

            // isDroppedOut is nullable, and null counts as not dropped out, so the overlay is
            // hidden. Both branches set visibility explicitly, so a recycled view never keeps the
            // previous person's overlay state.
            if (data.isDroppedOut == true) {
                containerView!!.findViewById<View>(ViewIds.droppedOutOverlay).visibility = View.VISIBLE
            } else {
                containerView!!.findViewById<View>(ViewIds.droppedOutOverlay).visibility = View.GONE
            }
        }
    }
}
