/*
 * Holds server base URLs, relative endpoint paths and parameter names as compile-time string
 * constants. A request URL is built by joining a base with a path. Most bases have no trailing
 * slash and most paths start with one. The score and vote bases end in a slash, and the vote and
 * score paths start without one.
 */
package rtl2.whitelabel.core

object APIConstants {
    const val noBaseURL = "http://noBaseUrl.nope"

    const val prizesInfoURL =
        "https://sso.showapp.example/documents/getByIdentifier?identifier=gewinnspielloveisland&format=html"

    const val feedEntryBaseUrl = "https://feed.showapp.example/api/feed"

    /**
     * Unlike feedEntryBaseUrl on the same host path, this base ends in a slash and continues past
     * "/feed".
     */
    const val episodesBaseUrl = "https://feed.showapp.example/api/feed/epg/"

    const val checkinsBaseUrl = "https://checkins.showapp.example"

    const val configBaseUrl = "https://config.showapp.example"

    /**
     * The leading slash gives a single separator after configBaseUrl, which has no trailing slash.
     */
    const val configEndpoint = "/k50/live/appconfig22.json"

    const val chatBaseUrl = "https://chat.showapp.example"

    const val ssoBaseUrl = "https://sso.showapp.example"

    const val documentsBaseUrl = "https://documents.showapp.example"

    const val socialServicesBaseUrl = "https://social.showapp.example"

    const val swingOMeterBaseUrl = "https://swingometer.showapp.example"

    const val scoreBaseUrl = "https://api.showapp.example/score/"

    const val voteBaseUrl = "https://api.showapp.example/vote/"

    const val proxyURL = "https://proxy.showapp.example"
    const val proxyEndpoint = "/proxy"

    //Checkins
    const val getEpisodeCheckins = "/list"

    const val getEpisodeCheckinsCount = "/count"

    const val postCheckin = "/checkin"

    //Swiper
    const val postSwiperEndpoint = "/swipe"

    const val getSwiperEndpoint = "/swipes/{ids}"

    //Top or Flop
    const val postRalreLiaEndpoint = "/top-or-flop"

    const val getRalreLiaEndpoint = "/top-or-flop/{feedItemId}"

    //Poll
    const val postPollEndpoint = "/poll"

    const val getPollEndpoint = "/poll/{ids}"

    //Poll Power
    const val postZenneLiaEndpoint = "/power-poll"

    const val getZenneLiaEndpoint = "/power-poll/{ids}"

    //Ranking
    const val postRankingEndpoint = "/ranking"

    const val getRankingEndpoint = "/ranking/{feedItemId}"

    //UploadAvatar
    const val postUploadAvatar = "/avatar/upload"

    //Reactions
    const val reactionsEndpoint = "/emotes/{id}"

    const val reactionsVoteEndpoint = "/emote"

    //Votes
    const val postVoteEndpoint = "action"

    const val postVotePairedEndpoint = "action/pairs"

    const val getVoteListEndpoint = "list"

    const val getVoteStatusEndpoint = "status"

    const val postVoteBonusEndpoint = "bonus"

    //Punkte
    @Suppress("SpellCheckingInspection")
    const val getScoresEndpoint = "list"

    @Suppress("SpellCheckingInspection")
    const val postAddScoreEndpoint = "add"

    //Swingometer
    const val getSwingOMeterEndpoint = "/wa-status/{ids}"

    //Paramter
    const val PARAM_EPISODE_ID = "episodeID"
    const val PARAM_TOKEN = "token"
    const val PARAM_UID = "uid"
    /**
     * The value matches the {feedItemId} placeholder in getRalreLiaEndpoint and
     * getRankingEndpoint.
     */
    const val PARAM_FEED_ITEM_ID = "feedItemId"
    const val PARAM_LIMIT = "limit"
    const val PARAM_OFFSET = "offset"
}
