package app.resources

import de.rtl2apps.koeln50667.R

/** The ids of the views the code looks up. */
object ViewIds {
    val drawerLayout = R.id.drawerLayout
    val headerCustomView = R.id.headerCustomView
    val headerWebView = R.id.headerWebView
    val contentFrame = R.id.contentFrame
    val gaidBanner = R.id.gaidBanner
    val gaidBannerIcon = R.id.gaidBannerIcon
    val bottomNavigationBar = R.id.bottomNavigationBar
    val rvLeftDrawerContainer = R.id.rvLeftDrawerContainer
    val rvRightDrawerContanier = R.id.rvRightDrawerContanier

    // feeds: start page, person feed and their items
    val actorImage = R.id.actorImage
    val actorName = R.id.actorName
    val actorRealName = R.id.actorRealName
    val adTag = R.id.adTag
    val ad_container = R.id.ad_container
    val appBarLayout = R.id.appBarLayout
    val banner_image = R.id.banner_image
    val banner_root_view = R.id.banner_root_view
    val bottomContainer = R.id.bottomContainer
    val clEpisodeContainer = R.id.clEpisodeContainer
    val droppedOutOverlay = R.id.droppedOutOverlay
    val epgButton = R.id.epgButton
    val expandButton = R.id.expandButton
    val feedItemImage = R.id.feedItemImage
    val feedLinkCard = R.id.feedLinkCard
    val feed_icon = R.id.feed_icon
    val flStartClip = R.id.flStartClip
    val headerContainer = R.id.headerContainer
    val header_background = R.id.header_background
    val hour_view = R.id.hour_view
    val ivEpgIcon = R.id.ivEpgIcon
    val ivEpisodeImage = R.id.ivEpisodeImage
    val ivExternalLink = R.id.ivExternalLink
    val ivFeedImage = R.id.ivFeedImage
    val ivPlayIcon = R.id.ivPlayIcon
    val ivStartClipImage = R.id.ivStartClipImage
    val ivStartClipTextExpand = R.id.ivStartClipTextExpand
    val ivStartSocialAuthorImage = R.id.ivStartSocialAuthorImage
    val ivStartSocialContentImage = R.id.ivStartSocialContentImage
    val ivStartSocialContentPlayButton = R.id.ivStartSocialContentPlayButton
    val ll_emojis_contanier = R.id.ll_emojis_contanier
    val ll_time_container = R.id.ll_time_container
    val minute_view = R.id.minute_view
    val notificationsView = R.id.notificationsView
    val personImage = R.id.personImage
    val personName = R.id.personName
    val personRealName = R.id.personRealName
    val pinnedIcon = R.id.pinnedIcon
    val rbSegmentedControlFirst = R.id.rbSegmentedControlFirst
    val rbSegmentedControlSecond = R.id.rbSegmentedControlSecond
    val recyclerView = R.id.recyclerView
    val rgSegmentedControl = R.id.rgSegmentedControl
    val secondary_icon = R.id.secondary_icon
    val startPageRv = R.id.startPageRv
    val swipeRefreshLayout = R.id.swipeRefreshLayout
    val teaserRollInteractiveDone = R.id.teaserRollInteractiveDone
    val teaserRollIv = R.id.teaserRollIv
    val teaserRollIvImage = R.id.teaserRollIvImage
    val teaserRollNewsIv = R.id.teaserRollNewsIv
    val teaserRollNewsTagContainer = R.id.teaserRollNewsTagContainer
    val teaserRollNewsTvDate = R.id.teaserRollNewsTvDate
    val teaserRollNewsTvTag = R.id.teaserRollNewsTvTag
    val teaserRollNewsTvText = R.id.teaserRollNewsTvText
    val teaserRollNewsTvTitle = R.id.teaserRollNewsTvTitle
    val teaserRollTagContainer = R.id.teaserRollTagContainer
    val teaserRollTvDate = R.id.teaserRollTvDate
    val teaserRollTvDuration = R.id.teaserRollTvDuration
    val teaserRollTvTag = R.id.teaserRollTvTag
    val teaserRollTvTitle = R.id.teaserRollTvTitle
    val teaserTitleIvArrow = R.id.teaserTitleIvArrow
    val teaserTitleTv = R.id.teaserTitleTv
    val timeEndTag = R.id.timeEndTag
    val tvAds = R.id.tvAds
    val tvHeadline = R.id.tvHeadline
    val tvStartClipDuration = R.id.tvStartClipDuration
    val tvStartClipText = R.id.tvStartClipText
    val tvStartClipTitle = R.id.tvStartClipTitle
    val tvStartSocialAuthorName = R.id.tvStartSocialAuthorName
    val tvStartSocialDate = R.id.tvStartSocialDate
    val tvStartSocialText = R.id.tvStartSocialText
    val tvStartTime = R.id.tvStartTime
    val tvStartVotingCompleted = R.id.tvStartVotingCompleted
    val tvStartVotingText = R.id.tvStartVotingText
    val tvTimeIsOver = R.id.tvTimeIsOver
    val tvTitle = R.id.tvTitle
    val tvType = R.id.tvType
    val tv_actor_feed_text = R.id.tv_actor_feed_text
    val tv_unit = R.id.tv_unit
    val tv_value = R.id.tv_value

    // voting: the voting screen, its paired containers and list items
    val backButton = R.id.backButton
    val votingHeader = R.id.votingHeader
    val votingRoot = R.id.votingRoot
    val votingProgress = R.id.votingProgress
    val rv_voting = R.id.rv_voting
    val votingTitle = R.id.votingTitle
    val pairedVotingContainer = R.id.pairedVotingContainer
    val pairedVotingTop = R.id.pairedVotingTop
    val pairedVotingBottom = R.id.pairedVotingBottom
    val leftColumnTitle = R.id.leftColumnTitle
    val leftColumn = R.id.leftColumn
    val rightColumnTitle = R.id.rightColumnTitle
    val rightColumn = R.id.rightColumn
    val sponsorBannerContainer = R.id.sponsorBannerContainer
    val bannerImage = R.id.bannerImage
    val tv_ads = R.id.tv_ads
    val pinLayout = R.id.pinLayout
    val couplesRecyclerView = R.id.couplesRecyclerView
    val titleLayout = R.id.titleLayout
    val tvVoteTitle = R.id.tvVoteTitle
    val sectionTitleLayout = R.id.sectionTitleLayout
    val tvSectionTitle = R.id.tvSectionTitle
    val vote_video_vote_button = R.id.vote_video_vote_button
    val vote_video_image = R.id.vote_video_image
    val vote_video_play_button = R.id.vote_video_play_button
    val voteWatchedTagTv = R.id.voteWatchedTagTv
    val vote_video_title = R.id.vote_video_title

    // subscription: the settings section
    val titleTv = R.id.titleTv
    val subscriptionStatusMessage = R.id.subscriptionStatusMessage
    val subscriptionInfoTextView = R.id.subscriptionInfoTextView
    val startTrialButton = R.id.startTrialButton
    val subscriptionCancelLink = R.id.subscriptionCancelLink
    val subscriptionRestoreLink = R.id.subscriptionRestoreLink
    val loadingBar = R.id.loadingBar
}
