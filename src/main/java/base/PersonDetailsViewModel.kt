/*
 * Holds the activity's selected person, filled by loadPerson from the feed repository's profile
 * fetch.
 */
package base

import androidx.lifecycle.MutableLiveData
import app.resources.BaseViewModel
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.feed.FeedRepository
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.utils.launchWithTryCatch

/** The person that the activity's screens show; shared by the start page and the person feed. */
class PersonDetailsViewModel : BaseViewModel() {
    private val selectedPerson = MutableLiveData<Person?>()

    /**
     * Returned as mutable, so screens may also set the person directly.
     */
    fun getSelectedPerson(): MutableLiveData<Person?> = selectedPerson

    /** Fetches the person's full profile for the module's feed and selects it once it arrives. */
    fun loadPerson(moduleId: String, person: Person) = launchWithTryCatch {
        val response = FeedRepository.getPerson(moduleId, person.slug)
        // postValue works from any thread; a failed fetch keeps the last person, and with
        // overlapping loads the last to finish wins.
        if (response is SuccessResponse) selectedPerson.postValue(response.data)
    }
}
