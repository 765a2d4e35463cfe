package tv.zenvotor.smartclientandroid.lib.dto

import android.app.Application

import com.squareup.moshi.JsonDataException

import java.util.Date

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
        assertEquals(env.copy(deviceScreenSize = null), read.copy(deviceScreenSize = null))
        assertEquals(env.deviceScreenSize?.width, read.deviceScreenSize?.width)
    }

    @Test
    fun theCoresPublicAdIsReadWithItsHeaderVariantAndTime() {
        val publicAd = JsonConverter.fromJson<SxPublicAd>(
            """{\"skipOffset\":5,\"info\":{\"header\":{\"type\":\"AdSlotComplete\",\"timestamp\":\"1000\"},\"variant\":\"Commercial\"}}""""
        )!!
        assertEquals(5, publicAd.skipOffset)
        assertEquals(SxAdInfoEventType.ON_AD_SLOT_COMPLETE, publicAd.info.header?.type)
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
