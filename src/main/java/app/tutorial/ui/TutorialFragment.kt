/*
 * Hosts a paged tutorial whose pages come from `module.pages`: image pages, and video pages that
 * stream through a shared on-disk media cache. A page-change callback fades the start button in as
 * the user nears the last page, fading the page indicator out and showing a disclaimer with two
 * config-driven links. It also sends a title event for each selected page until the start button
 * is tapped. That tap marks the tutorial completed and launches the favorites component. The media
 * cache is created lazily by the first video page and released with the view.
 */
package app.tutorial.ui

import app.analytics.events.VideoTitleEvent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.resources.ViewIds
import base.BaseTabFragment
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import de.rtl2apps.koeln50667.R
import di.ComponentProvider
import extensions.fadeTo
import extensions.hide
import extensions.show
import java.io.File
import rtl2.whitelabel.BaseActivity
import rtl2.whitelabel.common.recyclerv2.PageAdapter
import rtl2.whitelabel.core.config.ConfigsRepository
import rtl2.whitelabel.core.config.configinnerclasses.Module
import rtl2.whitelabel.core.tutorial.data.Type
import rtl2.whitelabel.core.utils.PreferencesManager
import rtl2.whitelabel.utils.ImageLoader
import tracking.Tracker

class TutorialFragment : BaseTabFragment() {

    override val hasBackNavigation: Boolean
        get() = true

    /**
     * Each getter looks the view up on every access through `requireView()`, so these are usable
     * only between `onViewCreated` and `onDestroyView`.
     */
    private val vpTutorial get() = requireView().findViewById<ViewPager2>(ViewIds.vpTutorial)
    private val btnStart get() = requireView().findViewById<View>(ViewIds.btnStart)
    private val pageIndicatorView get() = requireView().findViewById<View>(ViewIds.pageIndicatorView)
    private val txtDisclaimer get() = requireView().findViewById<TextView>(ViewIds.txtDisclaimer)
    private val imgLogo get() = requireView().findViewById<ImageView>(ViewIds.imgLogo)

    private var exoCache: SimpleCache? = null
    /**
     * Cleared when the start button is tapped, so leaving the tutorial sends no further page title
     * events.
     */
    private var trackPageEvents = true

    private val pageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPx: Int,
            ) {
                // The first branch covers the swipe from the second-to-last page. For example,
                // with 4 pages, position 2 and an offset of 0.75, the button alpha is
                // (0.75-0.5)/0.5 = 0.5 and the indicator alpha is also 0.5. Offsets up to 0.5 fall
                // through to the else branch.
                super.onPageScrolled(position, positionOffset, positionOffsetPx)

                // Cross-fade the start button with the page indicator towards the last page
                when {
                    (vpTutorial.adapter?.itemCount == (position + 2)) && (positionOffset > 0.5f) ->  {
                        btnStart.fadeTo((positionOffset -0.5f) / .5f)
                        pageIndicatorView.fadeTo(1 - ((positionOffset - 0.5f) / 0.5f))
                    }

                    (vpTutorial.adapter?.itemCount == position + 1)-> {
                        btnStart.fadeTo(1f)
                        txtDisclaimer.show()
                        pageIndicatorView.fadeTo(0f)
                    }

                    else -> {
                        btnStart.fadeTo(0f)
                        txtDisclaimer.hide()
                        pageIndicatorView.fadeTo(1f)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (trackPageEvents) {
                    // Falls back to an empty title when the page list, the page or its name is
                    // missing.
                    val titleEvent = VideoTitleEvent(module.pages?.get(position)?.name ?: "")
                    Tracker.dispatch(titleEvent)
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_tutorial, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        ImageLoader.with(imgLogo).load(ConfigsRepository.config.value?.header?.logoUrl).into(imgLogo)

        vpTutorial.adapter =
            PageAdapter().apply {
                // A null page list yields no items. Types other than `VIDEO` render as image
                // pages, and each video page keeps its position index.
                items =
                    module.pages?.mapIndexed { index, page ->
                        when (page.type) {
                            Type.IMAGE -> ImagePageItem(page)
                            Type.VIDEO ->
                                VideoPageItem(
                                    VideoPageItem.Data(
                                        mediaSource = buildMediaSource(url = page.videoUrl ?: ""),
                                        index = index,
                                    ),
                                )

                            else -> ImagePageItem(page)
                        }
                    }.orEmpty()
            }

        // Calls `onPageSelected(0)` directly so the first page's title is dispatched once, then
        // registers the callback for later swipes.
        vpTutorial.postDelayed({
            pageChangeCallback.onPageSelected(0)
            vpTutorial.registerOnPageChangeCallback(pageChangeCallback)
        }, 100)

        // Stays hidden until a scroll lands on the last page.
        txtDisclaimer.hide()
        // These providers read the config each time they are invoked, so a link opens whatever
        // document URL is configured at click time.
        val uriSpanProviderAgb =
            object : () -> String {
                override fun invoke(): String {
                    return ConfigsRepository.config.value?.sso?.ssoDocumentAgb ?: ""
                }
            }

        val uriSpanProviderData =
            object : () -> String {
                override fun invoke(): String {
                    return ConfigsRepository.config.value?.sso?.ssoDocumentData ?: ""
                }
            }

        val baseActivity = requireActivity() as BaseActivity

        val spannable =
            SpannableString(getString(R.string.tutorial_disclaimer))

        // Link ranges inside the disclaimer text
        spannable.setSpan(
            ClickableLinkSpan(uriSpanProviderAgb, baseActivity),
            45,
            64,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        // Both ranges are fixed character offsets into `R.string.tutorial_disclaimer`. Any change
        // to that text, including translations, must keep the link words at these positions.
        spannable.setSpan(
            ClickableLinkSpan(uriSpanProviderData, baseActivity),
            79,
            99,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        txtDisclaimer.text = spannable

        // Without a link movement method, taps on the clickable spans are not delivered.
        txtDisclaimer.movementMethod = LinkMovementMethod.getInstance()

        // Shown but fully transparent, so the scroll callback controls its visibility through
        // alpha alone.
        btnStart.show()
        btnStart.fadeTo(0f)
        btnStart.setOnClickListener {
            trackPageEvents = false
            completeTutorial()
        }
    }

    /**
     * Returns null when the fragment has no context. Reads go through the cache first, and only
     * misses use the default network data source.
     */
    private fun buildMediaSource(url: String): MediaSource? {
        return context?.let {
            val cache = getOrCreateCache(it.cacheDir)

            val dataSourceFactory =
                DefaultDataSourceFactory(
                    it,
                    Util.getUserAgent(it, it.getString(rtl2.whitelabel.core.R.string.app_name)),
                )

            val cacheDataSourceFactory =
                CacheDataSourceFactory(
                    cache,
                    dataSourceFactory,
                )

            ProgressiveMediaSource
                .Factory(cacheDataSourceFactory)
                .createMediaSource(Uri.parse(url))
        }
    }

    /**
     * All video pages share one cache instance, because ExoPlayer's `SimpleCache` allows only one
     * instance per folder at a time. The least-recently-used evictor caps the "media" folder at
     * 1024 × 1024 × 10 = 10,485,760 bytes.
     */
    private fun getOrCreateCache(cacheDirectory: File): SimpleCache {
        if (exoCache == null) {
            val standaloneDatabaseProvider = ExoDatabaseProvider(requireContext())
            exoCache =
                SimpleCache(
                    File(cacheDirectory, "media"),
                    LeastRecentlyUsedCacheEvictor(1024L * 1024 * 10),
                    standaloneDatabaseProvider,
                )
        }

        return exoCache!!
    }

    /**
     * The completion flag is stored even when `configModel` is null and nothing is launched.
     */
    private fun completeTutorial() {
        PreferencesManager.setTutorialCompleted(true)
        configModel?.let { model ->
            ComponentProvider.get().favoritesComponent()
                .launch(activity as BaseActivity, model)
        }
    }

    override fun onDestroyView() {
        // Releasing and nulling the cache frees the folder so the next view can create a fresh
        // instance.
        exoCache?.release()
        exoCache = null
        // Unregistering before the view is gone stops the callback from reaching the view getters
        // afterwards.
        vpTutorial.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    /**
     * Rebinds only the current page with a Boolean payload, `false` here and `true` in `onResume`,
     * so the page item can react to the fragment pausing or resuming.
     */
    override fun onPause() {
        (vpTutorial?.adapter as? PageAdapter)?.notifyItemChanged(vpTutorial.currentItem, false)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (vpTutorial?.adapter as? PageAdapter)?.notifyItemChanged(vpTutorial.currentItem, true)
    }

    companion object {

        /**
         * Packs the module into the fragment arguments with `createArguments`, so it is kept
         * across fragment recreation through the arguments bundle.
         */
        fun newInstance(module: Module): TutorialFragment {
            return TutorialFragment().apply {
                arguments = createArguments(module)
            }
        }
    }
}
