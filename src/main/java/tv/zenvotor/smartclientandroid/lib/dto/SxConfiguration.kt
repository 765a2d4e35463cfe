package tv.zenvotor.smartclientandroid.lib.dto

import android.content.Context

import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase.INSTREAM
import tv.zenvotor.smartclientandroid.lib.dto.SxAdUseCase.OUTSTREAM
import tv.zenvotor.smartclientandroid.lib.dto.SxLayoutConfiguration.SxOrientation
import tv.zenvotor.smartclientandroid.lib.utils.dpToPx
import tv.zenvotor.smartclientandroid.lib.utils.spToPx

val SxConfiguration.isInstream: Boolean get() = useCase == INSTREAM
val SxConfiguration.isOutstream: Boolean get() = useCase == OUTSTREAM

/**
 * Yields null when no SxOrientation has this ordinal.
 */
internal fun Int.toRatio(): SxOrientation? = SxOrientation.values().firstOrNull { it.ordinal == this }

/**
 * "-2" and "-1" pass through unchanged. Any other text must match a size pattern, or an
 * UnsupportedOperationException is thrown.
 */
internal fun String.toSizeParameter(context: Context) = when (this) {
    "-2" -> -2
    "-1" -> -1
    else -> when {
        // One digit on each side of one character, e.g. "1.5dip" drops the suffix and converts 1.5
        // dp, truncated to Int.
        matches(Regex("\\d.\\ddip")) -> {
            context.dpToPx(this.take(length - 3).toFloat())
        }
        matches(Regex("\\d.\\dsp")) -> {
            context.spToPx(this.take(length - 2).toFloat())
        }
        else -> throw UnsupportedOperationException("Can not convert \"$this\" to dimension.")
    }.toInt()
}
