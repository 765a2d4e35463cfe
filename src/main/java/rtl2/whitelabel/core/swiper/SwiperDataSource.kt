/*
 * Pairs the hottest card with the least hot one, each with an image URL and an action name.
 */
package rtl2.whitelabel.core.swiper

/** The result of a swiper as a feed item shows it: the card voted hottest and the one voted least. */
data class SwiperDataSource(val hotItem: SwiperDataItem, val notHotItem: SwiperDataItem)

data class SwiperDataItem(val imageUrl: String?, val actionName: String)
