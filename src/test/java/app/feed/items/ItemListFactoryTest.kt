/*
 * Checks how ItemListFactory turns feed data items and teaser rows into recycler item classes. It
 * also checks that a recycled row hides the emoji reactions of the row it showed before. The item
 * helper and the shared builder supply the input. rebound inflates a real holder in a Robolectric
 * activity and binds two data objects to it in turn, as a RecyclerView does when it reuses a row.
 */
package app.feed.items

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import de.rtl2apps.koeln50667.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import rtl2.whitelabel.common.recyclerv2.RecyclerItem
import rtl2.whitelabel.core.feed.data.EmojiReactionsModel
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedDataItem.ItemType
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.start.data.FeedTeaserRow.TeaserType

@RunWith(RobolectricTestRunner::class)
class ItemListFactoryTest {

    /**
     * The slug serves as id, type and title, so an unknown slug yields an item type that has no
     * item class.
     */
    private fun item(slug: String, link: String? = null) = FeedDataItem(itemStringId = slug, type = ItemType(slug), title = slug, linkUri = link)

    /**
     * One builder serves every test; createItems receives it after setData has put the list in.
     */
    private val builder = ItemBuilder<ArrayList<FeedDataItem>>()

    @Test
    fun eachFeedTypeBecomesItsItemClassAndTypesWithoutOneAreLeftOut() {
        // Ten items, and only image_link gets a link, which FeedLinkItem is built from.
        val items = arrayListOf(
            item("news"), item("poll"), item("video"), item("podcast"), item("fb_post"), item("instagram_video"),
            item("twitter_post"), item("image_link", "https://www.example.org/x"), item("top_flop"), item("no_such_type")
        )
        // Ten items in, eight classes out in input order: top_flop and no_such_type produce
        // nothing, and poll maps to the generic FeedGenericItem.
        assertEquals(
            listOf(
                StartNewsItem::class, FeedGenericItem::class, StartClipItem::class, PodcastItem::class, FacebookItem::class,
                InstagramTeaser::class, TwitterTeaser::class, FeedLinkItem::class
            ),
            ItemListFactory.createItems(builder.setData(items)).map { it::class }
        )
    }

    @Test
    fun teaserRowsGetTheirTitleUnlessEmptyAndRowsWithoutTypeShowTheirItems() {
        val rows = listOf(
            FeedTeaserRow("Leer", TeaserType.FEED),
            FeedTeaserRow("Bewohner", TeaserType.PERSON, persons = listOf(Person("chico"))),
            FeedTeaserRow("Ohne Typ", items = listOf(item("news"), item("no_such_type")))
        )
        // Expected per row: the FEED row "Leer" has no items and yields nothing, not even its
        // title. The PERSON row yields its title followed by one PersonItem per person. The row
        // without a type maps its items like a feed, dropping the unknown one, and adds no title.
        assertEquals(
            listOf(listOf(), listOf(TeaserTitleItem::class, PersonItem::class), listOf(StartNewsItem::class)),
            rows.map { row -> ItemListFactory.createRowItems(row, builder).map { it::class } }
        )
        // A row with a null title yields no TeaserTitleItem, and a VIDEO row's item becomes a
        // TeaserRollClipItem.
        assertTrue(ItemListFactory.createRowItems(FeedTeaserRow(null, TeaserType.VIDEO, items = listOf(item("video"))), builder).single() is TeaserRollClipItem)
    }

    /** Binds one holder of [first]'s kind to [first], then to [second], as a recycled row is. */
    private fun <T> rebound(first: RecyclerItem<T>, second: RecyclerItem<T>): View {
        // The parent belongs to a fully set-up activity, so inflation uses an activity context.
        val parent = FrameLayout(Robolectric.buildActivity(AppCompatActivity::class.java).setup().get())
        val holder = first.getViewHolder(LayoutInflater.from(parent.context).inflate(first.getLayoutId(), parent, false))
        // Binding twice to one holder reproduces recycling: whatever the first bind set on the
        // views is still there unless the second bind resets it.
        holder.bindData(first.data)
        holder.bindData(second.data)
        return holder.itemView
    }

    @Test
    fun aRecycledRowWithReactionsOnButNoEmojisShowsNoneOfTheEarlierRowsReactions() {
        val reactions = EmojiReactionsModel(listOf(EmojiReactionsModel.Emoji(1, "+")))
        // Both items switch reactions on with reactionsList = 1; only the first is given an emoji
        // model.
        val withReactions = FeedDataItem(itemStringId = "a", type = ItemType("podcast"), reactionsList = 1)
        val noEmojis = FeedDataItem(itemStringId = "b", type = ItemType("podcast"), reactionsList = 1)
        val podcast = rebound(PodcastItem(PodCastItemData(withReactions, reactions), null), PodcastItem(PodCastItemData(noEmojis, null), null))
        // The container must be hidden after the second bind even though the first bind filled it
        // with one emoji.
        assertEquals(View.GONE, podcast.findViewById<View>(R.id.ll_emojis_contanier).visibility)
        fun generic(item: FeedDataItem, model: EmojiReactionsModel?) =
            FeedGenericItem(FeedGenericItem.FeedGenericData(null, null, null, null, true, model, item, false), null)
        // The same recycling check is repeated for FeedGenericItem.
        val poll = rebound(generic(withReactions, reactions), generic(noEmojis, null))
        assertEquals(View.GONE, poll.findViewById<View>(R.id.ll_emojis_contanier).visibility)
    }
}
