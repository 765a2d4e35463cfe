/*
 * Checks JsonConverter in two ways. A Moshi adapter object passed to it is used for a Kotlin data
 * class. A failed parse returns null and writes nothing to stdout while the global print and log
 * switches are off.
 */
package dev.ixbelio.utils.json

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import dev.ixbelio.utils.UtilsSettings
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonConverterTest {

    data class Point(val x: Int, val y: Int)

    object PointAdapter {
        @ToJson
        fun toJson(point: Point) = "${point.x},${point.y}"

        @FromJson
        fun fromJson(text: String) = text.split(",").let { Point(it[0].toInt(), it[1].toInt()) }
    }

    @Test
    fun customAdapterIsUsedForAKotlinClass() = with(JsonConverter(PointAdapter)) {
        assertEquals("\"1,2\"", Point(1, 2).toJson(Point::class.java))
        assertEquals(Point(3, 4), "\"3,4\"".fromJson<Point>(Point::class.java))
    }

    @Test
    fun failureWritesNothingToStdoutWhenPrintingIsOff() {
        val out = System.out
        val print = UtilsSettings.PRINT_EXCEPTIONS
        val log = UtilsSettings.LOG_EXCEPTIONS
        val captured = ByteArrayOutputStream()
        // System.out and both switches are global. The finally block restores them even when the
        // parse or the assertion throws, and the output check runs only after the real stdout is
        // back.
        try {
            UtilsSettings.PRINT_EXCEPTIONS = false
            UtilsSettings.LOG_EXCEPTIONS = false
            System.setOut(PrintStream(captured, true))
            assertNull(with(JsonConverter()) { "not json".fromJson<Point>(Point::class.java) })
        } finally {
            System.setOut(out)
            UtilsSettings.PRINT_EXCEPTIONS = print
            UtilsSettings.LOG_EXCEPTIONS = log
        }
        assertEquals("", captured.toString())
    }
}
