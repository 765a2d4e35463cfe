package app.feed.items

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedDataItem.ItemType
import rtl2.whitelabel.core.feed.data.innernewsitem.Person
import rtl2.whitelabel.core.start.data.FeedTeaserRow
import rtl2.whitelabel.core.start.data.FeedTeaserRow.TeaserType

@RunWith(RobolectricTestRunner::class)
class ItemListFactoryTest {

    private fun item(slug: String, link: String? = null) = FeedDataItem(itemStringId = slug, type = ItemType(slug), title = slug, linkUri = link)

    private val builder = ItemBuilder<ArrayList<FeedDataItem>>()

    @Test
    fun eachFeedTypeBecomesItsItemClassAndTypesWithoutOneAreLeftOut() {
        val items = arrayListOf(
            item("news"), item("poll"), item("video"), item("podcast"), item("fb_post"), item("instagram_video"),
            item("twitter_post"), item("image_link", "https://www.example.org/x"), item("top_flop"), item("no_such_type")
        )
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
        assertEquals(
            listOf(listOf(), listOf(TeaserTitleItem::class, PersonItem::class), listOf(StartNewsItem::class)),
            rows.map { row -> ItemListFactory.createRowItems(row, builder).map { it::class } }
        )
        assertTrue(ItemListFactory.createRowItems(FeedTeaserRow(null, TeaserType.VIDEO, items = listOf(item("video"))), builder).single() is TeaserRollClipItem)
    }
}
