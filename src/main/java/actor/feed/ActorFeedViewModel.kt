/*
 * Fetches a person's feed from FeedRepository one page at a time and keeps every loaded item in
 * one running list. Page 0 replaces that list and later pages add to it. Each successful page
 * posts a fresh copy of the list to feedItems, and refresh signals refreshDone once page 0 has
 * been handled.
 */
package actor.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.resources.BaseViewModel
import rtl2.whitelabel.common.recyclerv2.LazyLoadListener
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.feed.FeedRepository
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.utils.launchWithTryCatch

/** The person feed's view model: the feed of [getPersonData]'s person, loaded page by page. */
class ActorFeedViewModel : BaseViewModel(), LazyLoadListener {
    private val feedItems = MutableLiveData<ArrayList<FeedDataItem>>()
    private val personData = MutableLiveData<Person?>()
    private val refreshDone = MutableLiveData<Boolean>()
    /**
     * All pages add to this list, and its size is the offset of the next page; with 20 items
     * loaded, loadNextPage asks for offset 20.
     */
    private val loaded = ArrayList<FeedDataItem>()
    private var hasMore = false

    fun getFeedItems(): LiveData<ArrayList<FeedDataItem>> = feedItems

    fun getPersonData(): MutableLiveData<Person?> = personData

    fun getRefreshDone(): LiveData<Boolean> = refreshDone

    fun hasMorePages() = hasMore

    fun loadFeed() = loadPage(0)

    fun refresh() = launchWithTryCatch {
        // Joining the page-0 job means refreshDone is posted only after that load has ended,
        // including when it returned early without data.
        loadPage(0).join()
        refreshDone.postValue(true)
    }

    override fun loadNextPage() {
        loadPage(loaded.size)
    }

    /** A failed page leaves the list as it is. */
    private fun loadPage(offset: Int) = launchWithTryCatch {
        // With no person or no slug yet, nothing is fetched, so getPersonData must hold the person
        // before loadFeed runs.
        val slug = personData.value?.slug ?: return@launchWithTryCatch
        val response = FeedRepository.getPersonFeed(slug, offset)
        if (response is SuccessResponse) {
            val page = response.data ?: return@launchWithTryCatch
            // The list is cleared only once page 0 has arrived, so the old items stay visible
            // while a refresh is running or after it fails.
            if (offset == 0) loaded.clear()
            loaded.addAll(page.items)
            hasMore = page.hasMore
            feedItems.postValue(ArrayList(loaded))
        }
    }
}
