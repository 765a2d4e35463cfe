/*
 * Turns player progress calls into analytics events. trackProgress derives a quartile label from
 * position and duration, drops repeated VideoQuartileView events using the shared lastQuartile and
 * firedQuartiles state, and dispatches a VideoPlaybackEvent built from the Video's tracking
 * fields. It then hands the key to trackEvent, which maps some keys to Nielsen VideoEvents when
 * the Jalverix feature is on. A ViewEvent clears the repeat state, so it has to arrive before a
 * video's quartile events. trackPosition sends only Nielsen position events.
 */
package jalverix

import app.analytics.Complete
import app.analytics.NielsenEnd
import app.analytics.NielsenLoad
import app.analytics.NielsenPlay
import app.analytics.NielsenPosition
import app.analytics.NielsenStop
import app.analytics.Pause
import app.analytics.Play
import app.analytics.Ready
import app.analytics.TrackingEvent
import app.analytics.VideoQuartileView
import app.analytics.ViewEvent
import app.analytics.events.VideoEvent
import app.analytics.events.VideoPlaybackEvent
import helpers.ResourceUtils
import rtl2.whitelabel.ads.trackers.AdConfig as ZenvotorAdConfig
import rtl2.whitelabel.core.R
import rtl2.whitelabel.core.SCAdConfig
import rtl2.whitelabel.core.feed.data.innernewsitem.Video
import rtl2.whitelabel.core.featuresConfig
import rtl2.whitelabel.utils.NetworkUtils
import tracking.Tracker
import java.util.concurrent.TimeUnit

object VideoTracker {

  /**
   * Only siteZone is read from it.
   */
  private val adConfig: ZenvotorAdConfig = SCAdConfig()
  /**
   * Label of the last quartile event that got past the same-label check.
   */
  private var lastQuartile: String = ""
  /**
   * Index 0 stands for the "na" case and 1 to 4 for the quartiles, so one "na" quartile event
   * fires per view.
   */
  private var firedQuartiles: BooleanArray = BooleanArray(5)

  private fun trackEvent(key: TrackingEvent, video: Video, part: Int, positionInSec: Long) {

    // With the feature off, nothing is sent here, but trackProgress has already dispatched its
    // VideoPlaybackEvent.
    if (featuresConfig.isJalveRixEnabled()) {
      when (key) {
        Ready -> {
          Tracker.instance.dispatch(VideoEvent(NielsenPlay, video))
        }

        Play -> {
          Tracker.instance.dispatch(VideoEvent(NielsenLoad, video, part))
        }

        Pause -> {
          Tracker.instance.dispatch(VideoEvent(NielsenStop, video))
        }

        Complete -> {
          Tracker.instance.dispatch(VideoEvent(NielsenEnd, video))
        }

        NielsenPosition -> {
          Tracker.instance.dispatch(VideoEvent(NielsenPosition, video, position = positionInSec))
        }

        else -> {}
      }
    }
  }

  /**
   * The -1 defaults mean unknown: the quartile becomes "na" and the position "na".
   */
  fun trackProgress(
    video: Video?,
    key: TrackingEvent,
    durationInMs: Long = -1,
    posAbs: Long = -1,
    partPosition: Int = 1,
  ) {
    val quartileLabel: String

    // Starts a fresh view, so every quartile may fire again.
    if (key is ViewEvent) {
      lastQuartile = ""
      firedQuartiles = BooleanArray(5)
    }

    var videoQuartile = 0

    // The position's quarter of the duration, 1 to 4. For example, 100000 ms at position 30000 gives
    // 30000 * 4 / 100000 + 1 = 2.
    if (durationInMs > 0 && posAbs >= 0) {
      // A position at or past the duration is capped at 4, e.g. 100000 of 100000 ms.
      quartileLabel = if (posAbs >= durationInMs) {
        "4" // maximum value if posAbs > duration
      } else {
        (posAbs * 4 / durationInMs + 1).toString()
      }
      // Same value as the label, kept as a number to index firedQuartiles.
      videoQuartile = if (posAbs >= durationInMs) {
        4 // maximum value if posAbs > duration
      } else {
        (posAbs * 4 / durationInMs + 1).toInt()
      }
    } else {
      quartileLabel = "na"
    }

    // Two checks apply: the same label twice in a row is dropped, and each quartile fires once per
    // view. For labels 1, 2, 1, the second 1 is dropped by firedQuartiles though lastQuartile
    // becomes "1".
    if (key is VideoQuartileView) {
      if (quartileLabel == lastQuartile) {
        //already fired => skip
        return
      }
      lastQuartile = quartileLabel

      if (firedQuartiles[videoQuartile]) {
        //already fired => skip
        return
      }

      firedQuartiles[videoQuartile] = true
    }

    // With a null video nothing is dispatched, yet the quartile state above is still updated.
    video?.let { item: Video ->
      Tracker.instance.dispatch(
        VideoPlaybackEvent(
          key,
          getAppName(),
          getProductName(),
          formatId = item.tracking?.formatId ?: "",
          item.cbinId?.toString() ?: "na",
          boNumber = item.tracking?.boNumber ?: "",
          onlineSinceDate = item.tracking?.onlineSinceDate ?: "",
          onlineSinceTime = item.tracking?.onlineSinceTime ?: "",
          onlineSinceTs = item.tracking?.onlineSinceTs.toString(),
          ageRating = item.ageRating ?: 0,
          contentType = item.tracking?.getContentType() ?: "",
          contentEffectiveDate = item.tracking?.getContentEffectiveDate() ?: "",
          contentPerspective = item.tracking?.getContentPerspective() ?: "",
          item.tracking?.getContentMaterialType() ?: "",
          playlistId = item.playlistId ?: "",
          quartileLabel,
          formatPosition(posAbs),
          item.title ?: "na",
          TimeUnit.MILLISECONDS.toSeconds(item.duration ?: -1),
          VideoPlaybackEvent.AdSlot.na,
          "na",
          if (durationInMs > 0) TimeUnit.MILLISECONDS.toSeconds(durationInMs) else 0,
          partPosition,
          isEpisode = item.isEpisode,
          siteZone = getSiteZone(),
          getNetworkType(),
        ))
      // Nielsen events from here always get position 0.
      trackEvent(key, item, partPosition, 0)
    }
  }

  private fun getAppName(): String = ResourceUtils.getString(R.string.app_name)

  private fun getNetworkType(): String = NetworkUtils.getTrackerNetworkType()

  private fun getProductName(): String = ResourceUtils.getString(de.rtl2apps.koeln50667.R.string.product)

  private fun getSiteZone(): String = adConfig.siteZone

  /**
   * Whole minutes, truncated: 150000 ms gives "2".
   */
  private fun formatPosition(posAbs: Long): String = if (posAbs < 0) "na" else
    TimeUnit.MILLISECONDS.toMinutes(posAbs).toString()

  fun trackPosition(video: Video?, positionInSec: Long) {
    video?.let {
      trackEvent(NielsenPosition, video, 0, positionInSec)
    }
  }
}
