/*
 * Fetches one feed item and, on success with data, runs reaction and user-answer mapping before
 * returning the response.
 */
package rtl2.whitelabel.core.branchio.net

import rtl2.whitelabel.core.APIConstants
import rtl2.whitelabel.core.common.GenericResponse
import rtl2.whitelabel.core.common.SuccessResponse
import rtl2.whitelabel.core.feed.FeedFunctions
import rtl2.whitelabel.core.feed.FeedRepository
import rtl2.whitelabel.core.feed.data.FeedDataItem
import rtl2.whitelabel.core.feed.data.FeedResponseModel

class BaseFeedEntryRetriever : FeedEntryRetriever {
    override suspend fun getFeedEntry(feedItemId: String): GenericResponse<FeedDataItem?> {
        val response = FeedRepository.getFeedEntry(feedItemId, APIConstants.feedEntryBaseUrl)

        if (response is SuccessResponse) {
            response.data?.let { item ->
                val responseModel = FeedResponseModel(arrayListOf(item))
                FeedFunctions.mapReactionsAndUserAnswers(responseModel)
            }
        }
        return response
    }
}
