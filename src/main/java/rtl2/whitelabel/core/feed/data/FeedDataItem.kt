/*
 * Models a feed entry and serves the tracking, sharing and clip-teaser interfaces by deriving
 * their values from its own fields. Dates go through reformat, which parses the backend format and
 * prints it in another pattern. It gives null for a missing or unparsable date. The item travels
 * between screens as a Parcelable that writes itself as one Serializable, so every nested type
 * must be Serializable too.
 */
package rtl2.whitelabel.core.feed.data

import android.os.Parcel
import android.os.Parcelable
import rtl2.whitelabel.core.branchio.data.IShareData
import rtl2.whitelabel.core.feed.data.innernewsitem.Author
import rtl2.whitelabel.core.feed.data.innernewsitem.GalleryImage
import rtl2.whitelabel.core.feed.data.innernewsitem.Podcast
import rtl2.whitelabel.core.feed.data.innernewsitem.Poll
import rtl2.whitelabel.core.feed.data.innernewsitem.Swiper
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.interactive.actions.ModelIdentifier
import rtl2.whitelabel.core.interactive.actions.UserResponseAction
import rtl2.whitelabel.core.start.data.TeaseRollVideoInterface
import rtl2.whitelabel.core.tracking.TrackParamsProvider
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One entry of a feed as the backend serves it. Dates come as "yyyy-MM-dd HH:mm:ss"; [type]'s slug
 * gives the [feedType]. Reactions and the user's answer are filled in by the app.
 */
data class FeedDataItem(
    val itemStringId: String? = null,
    val type: ItemType? = null,
    val title: String? = null,
    val text: String? = null,
    val image: String? = null,
    val imageAspectRatio: Double? = null,
    val accountName: String? = null,
    val topic: Topic? = null,
    val publishDate: String? = null,
    val updatedAt: String? = null,
    val reactionsList: Int? = null,
    val advertising: Int? = null,
    val pinned: Boolean? = null,
    val showDate: Boolean? = null,
    val showTag: Boolean? = null,
    val showTimeEndTag: Boolean? = null,
    val isOpen: Boolean? = null,
    val resultPlaceholderHeight: Float? = null,
    val linkUri: String? = null,
    override val shareUri: String? = null,
    val pageContent: String? = null,
    val articleText: ArticleText? = null,
    val author: Author? = null,
    val video: Video? = null,
    val podcast: Podcast? = null,
    val galleryImages: List<GalleryImage>? = null,
    val poll: Poll? = null,
    val quiz: Poll? = null,
    val powerQuiz: Poll? = null,
    val swingOMeter: Poll? = null,
    var swiper: Swiper? = null
) : ModelIdentifier, TrackParamsProvider, TeaseRollVideoInterface, IShareData, Serializable, Parcelable {

    /**
     * Declared in the body rather than the constructor, so this field, ownReaction and
     * isFromTeaserRow are left out of equals, hashCode and copy; a copy starts them at null or
     * false.
     */
    var reactionCounts: Map<Int, Int>? = null
    var ownReaction: Int? = null
    /**
     * Transient, so the parcel that writeToParcel produces drops the user's answer, and it reads
     * null after unparcelling.
     */
    @Transient
    var userResponseAction: UserResponseAction? = null
    var isFromTeaserRow: Boolean = false

    /**
     * Looked up on every read; a missing or unknown slug gives DEFAULT.
     */
    val feedType: FeedType get() = FeedType.fromSlug(type?.slug)

    /**
     * Only the value 1 counts; null or any other number shows no tag.
     */
    fun showAdTag() = advertising == 1

    /**
     * Null counts as not pinned.
     */
    fun isPinnedItem() = pinned == true

    fun containsPageContent() = !pageContent.isNullOrEmpty()

    /** The publish date as shown ("dd.MM.yyyy, HH:mm"). */
    val publishDateFormatted: String? get() = reformat(publishDate, "dd.MM.yyyy, HH:mm")

    val updatedAtFormatted: String? get() = reformat(updatedAt, "dd.MM.yyyy, HH:mm")

    /** The publish date and time as the trackers send them ("yyyy-MM-dd", "HH:mm:ss"). */
    val dateTimePair: Pair<String, String>
        get() = Pair(reformat(publishDate, "yyyy-MM-dd").orEmpty(), reformat(publishDate, "HH:mm:ss").orEmpty())

    /** Sharing sends the title in the app's share message. */
    override val messageBody get() = title

    override fun buildMessageBody() = true

    /**
     * Tracking values: paramDate and paramTime each reparse publishDate through dateTimePair, and
     * a missing or bad date gives empty strings.
     */
    override val paramContentType get() = type?.slug
    override val paramTitle get() = title
    override val paramItemId get() = itemStringId
    override val paramAccountName get() = accountName
    override val paramDate get() = dateTimePair.first
    override val paramTime get() = dateTimePair.second
    override val paramTopic get() = topic?.name
    override val paramIsFromTeaserRow get() = isFromTeaserRow

    override val actualVideo get() = video
    /**
     * Falls back to the item's own image when there is no video or the video has no image.
     */
    override val videoImageUrl get() = video?.image ?: image
    /**
     * Prefers the item's title over the video's.
     */
    override val videoTitle get() = title ?: video?.title
    /**
     * Minutes are not capped at an hour: 125000 ms gives 2:05 and 3725000 ms gives 62:05; no video
     * or no duration gives null.
     */
    override val videoDuration: String?
        get() = video?.duration?.let { "%d:%02d".format(it / 60_000, it / 1_000 % 60) }
    override val publishedDateFormatted get() = publishDateFormatted

    /**
     * Parses with the backend pattern in a German locale, then formats with the given pattern.
     * Null input skips both steps, and any exception, such as a ParseException, yields null
     * instead of reaching the caller.
     */
    private fun reformat(date: String?, pattern: String): String? = try {
        date?.let { SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY).parse(it) }
            ?.let { SimpleDateFormat(pattern, Locale.GERMANY).format(it) }
    } catch (e: Exception) {
        null
    }

    data class ItemType(val slug: String? = null, val name: String? = null) : Serializable

    data class Topic(val name: String? = null) : Serializable

    data class ArticleText(val text1: String? = null) : Serializable

    /**
     * Zero: the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents() = 0

    /** Parcelled as a whole, so that fragment arguments can carry an item. */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        // JvmField exposes CREATOR as the static field that Android's Parcelable lookup requires.
        @JvmField
        val CREATOR = object : Parcelable.Creator<FeedDataItem> {
            // Reads back the single Serializable that writeToParcel wrote; the parcel holds
            // nothing else.
            override fun createFromParcel(source: Parcel) = source.readSerializable() as FeedDataItem
            override fun newArray(size: Int) = arrayOfNulls<FeedDataItem>(size)
        }
    }
}
