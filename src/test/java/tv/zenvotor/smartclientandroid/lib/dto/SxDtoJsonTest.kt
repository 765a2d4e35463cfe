/*
 * Checks the JSON conversion of the SDK's DTOs through JsonConverter and the toJson and fromJson
 * helpers. It covers the configuration presets and the environment variables built from them, the
 * device type under a locale with unusual case rules, and size strings in dip. It also covers
 * reading SxPublicAd with its header, variant and timestamp, including unknown values.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import android.app.Application

import com.squareup.moshi.JsonDataException

import java.util.Date
import java.util.Locale

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

import tv.zenvotor.smartclientandroid.lib.dto.core.SxAdInfoEventType
import tv.zenvotor.smartclientandroid.lib.dto.core.SxPublicAd
import tv.zenvotor.smartclientandroid.lib.utils.JsonConverter
import tv.zenvotor.smartclientandroid.lib.utils.dpToPx

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SxDtoJsonTest {

    @Test
    fun presetsAndEnvironmentVariablesGoThroughJson() {
        val outstream = SxConfiguration.OUTSTREAM
        assertTrue(outstream.isOutstream && outstream.initialMuted)
        assertEquals(SxOnEndBehaviour.REPEAT_BUTTON, outstream.onEndBehaviour)
        assertTrue(SxConfiguration.INSTREAM.isInstream && !SxConfiguration.INSTREAM.initialMuted)

        val env = SxEnvironmentVariables(RuntimeEnvironment.getApplication(), outstream)
        val json = env.toJson()
        // enums travel as ordinals, the device type by its lower-case name
        assertTrue(json, "\"deviceType\":\"mobile\"" in json && "\"breakPosition\":1" in json && "\"clickType\":1" in json)
        val read = json.fromJson()!!
        // The screen size is compared by width only, so the rest of the objects are compared with
        // that field cleared on both sides.
        assertEquals(env.copy(deviceScreenSize = null), read.copy(deviceScreenSize = null))
        assertEquals(env.deviceScreenSize?.width, read.deviceScreenSize?.width)
    }

    @Test
    fun theDeviceTypeTravelsUnderATurkishLocaleToo() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            val json = SxEnvironmentVariables(RuntimeEnvironment.getApplication(), SxConfiguration.OUTSTREAM).toJson()
            assertTrue(json, "\"deviceType\":\"mobile\"" in json)
            assertEquals(SxDeviceType.MOBILE, json.fromJson()!!.deviceType)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun sizesWithTwoDigitsOrNoDecimalsAreConverted() {
        val context = RuntimeEnvironment.getApplication()
        // Both results must equal dpToPx truncated by toInt; 12.5 covers a decimal value and 300 a
        // value with no decimals.
        assertEquals(context.dpToPx(12.5f).toInt(), "12.5dip".toSizeParameter(context))
        assertEquals(context.dpToPx(300f).toInt(), "300dip".toSizeParameter(context))
    }

    @Test
    fun theCoresPublicAdIsReadWithItsHeaderVariantAndTime() {
        val publicAd = JsonConverter.fromJson<SxPublicAd>(
            """{\"skipOffset\":5,\"info\":{\"header\":{\"type\":\"AdSlotComplete\",\"timestamp\":\"1000\"},\"variant\":\"Commercial\"}}""""
        )!!
        assertEquals(5, publicAd.skipOffset)
        assertEquals(SxAdInfoEventType.ON_AD_SLOT_COMPLETE, publicAd.info.header?.type)
        // The timestamp arrives as a string of milliseconds and must be read as Date(1000).
        assertEquals(Date(1000), publicAd.info.header?.timestamp)
        assertEquals(SxVariant.COMMERCIAL, publicAd.info.variant)
        assertFalse(publicAd.isSkippable)
        // a variant the SDK doesn't know is UNKNOWN; an event type it doesn't know fails the read
        assertEquals(SxVariant.UNKNOWN, JsonConverter.fromJson<SxPublicAd>("""{"info":{"variant":"teaser"}}""")!!.info.variant)
        assertThrows(JsonDataException::class.java) {
            JsonConverter.fromJson<SxPublicAd>("""{"info":{"header":{"type":"AdBogus"}}}""")
        }
    }
}
