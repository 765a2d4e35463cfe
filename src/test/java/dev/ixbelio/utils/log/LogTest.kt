/*
 * Tests how the Log singleton checks levels and filters and how it chains its elements. Because
 * Log is global, each test starts with only a recording element, and afterwards PrintLn and
 * VERBOSE are restored.
 */
package dev.ixbelio.utils.log

import dev.ixbelio.utils.log.LogFilter.Companion.EXTERNAL.Companion.ExternalReturn
import dev.ixbelio.utils.time.duration.seconds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class LogTest {

    private val written = mutableListOf<String>()

    @Before
    fun collect() {
        Log.clearElements()
        // The element returns msg unchanged, so it passes every message on while it records the
        // level's short form.
        Log += LogElement { level, msg -> msg.also { written += "${level?.short} $msg" } }
    }

    @After
    fun restore() {
        Log.clearElements()
        Log += PrintLn
        Log.logLevel = LogLevel.VERBOSE
    }

    @Test
    fun logPassesOrDropsMessagesByLevelAndFilter() {
        Log.logLevel = LogLevel.INFO
        Log.d("debug")
        Log.i("info")
        Log.w("off", LogFilter.Companion.GENERIC(disableLog = true))
        Log.e("denied", LogFilter.Companion.EXTERNAL("test") { _, _ -> ExternalReturn.DENY })
        // This is written as "E allowed" because Log.e reaches the filters with
        // LogLevel.EXCEPTION, while the filter before it denies everything.
        Log.e("allowed", LogFilter.Companion.EXTERNAL("test") { _, level -> if (level == LogLevel.EXCEPTION) ExternalReturn.OK else ExternalReturn.DENY })
        // Both calls share the key within one second, so only the first one is written.
        repeat(2) { Log.i("once a second", LogFilter.Companion.GENERIC("LogTest", 1.seconds)) }
        assertEquals(listOf("I info", "E allowed", "I once a second"), written)
    }

    @Test
    fun elementsChainInTheOrderTheyWereAdded() {
        Log.clearElements(addProcessName = true)
        // Returning null drops the message, so the next element never sees "secret". The
        // clearElements call above also removed the recording element from setup, so entries carry
        // no level prefix.
        Log += LogElement { _, msg -> msg.takeIf { "secret" !in it } }
        Log += LogElement { _, msg -> msg.also { written += it } }
        Log.i("shown")
        Log.i("secret")
        Log.e(IllegalStateException("boom"), "failed")
        assertEquals("[${Thread.currentThread().name}] shown", written[0])
        assertEquals(2, written.size)
        assert(written[1].startsWith("[${Thread.currentThread().name}] failed\njava.lang.IllegalStateException: boom"))
    }
}
