/*
 * Converts SxMacros to and from JSON with Moshi. fromJson matches each name in the object against
 * one options table and passes the value to a delegate adapter chosen by the property's type. It
 * records in a bitmask which of the 25 properties appeared, then builds SxMacros through a
 * constructor found by reflection that takes that mask, so properties missing from the JSON get
 * the class's defaults. toJson writes the same 25 names in the same order. The delegate adapters
 * are built once from the given Moshi instance, and properties of the same type share one.
 */
package tv.zenvotor.smartclientandroid.lib.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SxMacrosJsonAdapter(moshi: Moshi) : JsonAdapter<SxMacros>() {
    @Volatile
    private var constructorRef: Constructor<SxMacros>? = null

    /**
     * A name's position here is the index selectName returns, and fromJson uses that index for its
     * when branch and mask bit. Reordering or inserting a name shifts all three, so the branches,
     * the mask constants and the constructor arguments must change with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adCategories", "appName", "appBundle",
            "apiFrameworks", "blockedCategories", "breakPosition", "clickType",
            "contentId", "contentPlayhead", "contentUri", "deviceIp", "domain",
            "extension", "ifa", "ifaType", "inventoryState", "latLong", "limitAdTracking",
            "mediaMime", "mediaPlayhead", "pageUrl", "placementType", "playerCapabilities",
            "regulations", "verificationVendors")

    /**
     * Shared by adCategories, blockedCategories, extension, inventoryState, mediaMime, regulations
     * and verificationVendors.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?>  = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "adCategories")

    /**
     * Shared by the eleven nullable String properties: appName, appBundle, contentId,
     * contentPlayhead, contentUri, deviceIp, domain, ifa, ifaType, latLong and mediaPlayhead.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "appName")

    /**
     * javaObjectType requests boxed Integer elements, so list items are handled as Integer objects
     * rather than primitive int.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
            Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType), emptySet(), "apiFrameworks")

    private val nullableSxBreakPositionAdapter: JsonAdapter<SxBreakPosition?> = moshi.adapter(
            SxBreakPosition::class.java, emptySet(), "breakPosition")

    private val nullableSxClickTypeAdapter: JsonAdapter<SxClickType?> = moshi.adapter(
            SxClickType::class.java, emptySet(), "clickType")

    /**
     * Boxed Integer adapter shared by limitAdTracking and placementType, so a JSON null comes back
     * as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "limitAdTracking")

    /**
     * Used only for pageUrl, the one property that fromJson refuses to accept as an explicit JSON
     * null.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "pageUrl")

    private val nullableListOfSxPlayerCapabilitiesAdapter: JsonAdapter<List<SxPlayerCapabilities>?> =
            moshi.adapter(Types.newParameterizedType(MutableList::class.java, SxPlayerCapabilities::class.java),
                    emptySet(), "playerCapabilities")

    override fun toString(): String {
        // Produces the fixed label GeneratedJsonAdapter(SxMacros), which is what appears when the
        // adapter is printed or logged.
        return StringBuilder(30).apply { append("GeneratedJsonAdapter(").append("SxMacros")
                append(')') }.toString()
    }

    /**
     * Reads exactly one JSON object. If a name appears twice, the last value wins, and clearing
     * its bit again changes nothing. Example: {"appName":"a","pageUrl":"b"} clears bit 1 and then
     * bit 20, which leaves mask0 = 0xffeffffd, so the other 23 properties take their defaults.
     */
    override fun fromJson(reader: JsonReader): SxMacros {
        // Each property read clears its bit; bits still set select SxMacros' default values
        var mask0 = -1
        // Each local starts as null. A null whose mask bit is still set is replaced by the
        // default, but a null whose bit was cleared comes from an explicit JSON null and is kept.
        var adCategories: List<String>? = null
        var appName: String? = null
        var appBundle: String? = null
        var apiFrameworks: List<Int>? = null
        var blockedCategories: List<String>? = null
        var breakPosition: SxBreakPosition? = null
        var clickType: SxClickType? = null
        var contentId: String? = null
        var contentPlayhead: String? = null
        var contentUri: String? = null
        var deviceIp: String? = null
        var domain: String? = null
        var extension: List<String>? = null
        var ifa: String? = null
        var ifaType: String? = null
        var inventoryState: List<String>? = null
        var latLong: String? = null
        var limitAdTracking: Int? = null
        var mediaMime: List<String>? = null
        var mediaPlayhead: String? = null
        var pageUrl: String? = null
        var placementType: Int? = null
        var playerCapabilities: List<SxPlayerCapabilities>? = null
        var regulations: List<String>? = null
        var verificationVendors: List<String>? = null

        // Fails before reading any property if the next token does not open an object.
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // For an unknown name, skipName and then skipValue drop the pair, so the next
                    // loop pass starts at the next name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    adCategories = nullableListOfStringAdapter.fromJson(reader)
                    // 0xfffffffe is -2 as an Int: every bit is set except bit 0, so the and clears
                    // only bit 0. Each later branch clears the bit that matches its index.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    appName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    appBundle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    apiFrameworks = nullableListOfIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    blockedCategories = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    breakPosition = nullableSxBreakPositionAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    clickType = nullableSxClickTypeAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    contentPlayhead = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    contentUri = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    deviceIp = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    domain = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    extension = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    ifa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    ifaType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    inventoryState = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    latLong = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    limitAdTracking = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    mediaMime = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    mediaPlayhead = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    pageUrl = stringAdapter.fromJson(reader)
                    // An explicit null for pageUrl throws here. If pageUrl is absent, bit 20 stays
                    // set and the constructor uses the default instead.
                    if (pageUrl == null) {
                        throw Util.unexpectedNull("pageUrl", "pageUrl", reader)
                    }
                    mask0 = mask0 and 0xffefffff.toInt()
                }

                21 -> {
                    placementType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }

                22 -> {
                    playerCapabilities = nullableListOfSxPlayerCapabilitiesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }

                23 -> {
                    regulations = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }

                24 -> {
                    verificationVendors = nullableListOfStringAdapter.fromJson(reader)
                    // Bit 24 is the highest bit used, so bits 25 to 31 stay set for any input.
                    mask0 = mask0 and 0xfeffffff.toInt()
                }
            }
        }
        // Consumes the closing brace, which leaves the reader just past this object for the
        // caller.
        reader.endObject()

        // Synthetic defaults constructor: the trailing mask and marker fill in absent properties
        val localConstructor: Constructor<SxMacros> = this.constructorRef
                ?: SxMacros::class.java.getDeclaredConstructor(List::class.java, String::class.java,
                        String::class.java, List::class.java, List::class.java,
                        SxBreakPosition::class.java, SxClickType::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        List::class.java, String::class.java, String::class.java, List::class.java,
                        String::class.java, Int::class.javaObjectType, List::class.java,
                        String::class.java, String::class.java, Int::class.javaObjectType,
                        List::class.java, List::class.java, List::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Arguments follow the options order, then mask0, then null for the marker parameter.
        // Their count and types must match the parameter list looked up above, or newInstance
        // throws.
        return localConstructor.newInstance(adCategories, appName, appBundle, apiFrameworks,
                blockedCategories, breakPosition, clickType, contentId, contentPlayhead,
                contentUri, deviceIp, domain, extension, ifa, ifaType, inventoryState, latLong,
                limitAdTracking, mediaMime, mediaPlayhead, pageUrl, placementType,
                playerCapabilities, regulations, verificationVendors, mask0, null)
    }

    /**
     * Writes every property under its name, in options order, and hands nulls to the delegate
     * adapters. The writer's serializeNulls setting then decides whether a null property's name
     * appears in the output.
     */
    override fun toJson(writer: JsonWriter, value: SxMacros?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every name below must match its options entry so that fromJson can read the output back.
        writer.beginObject()
        writer.name("adCategories")
        nullableListOfStringAdapter.toJson(writer, value.adCategories)

        writer.name("appName")
        nullableStringAdapter.toJson(writer, value.appName)

        writer.name("appBundle")
        nullableStringAdapter.toJson(writer, value.appBundle)

        writer.name("apiFrameworks")
        nullableListOfIntAdapter.toJson(writer, value.apiFrameworks)

        writer.name("blockedCategories")
        nullableListOfStringAdapter.toJson(writer, value.blockedCategories)

        writer.name("breakPosition")
        nullableSxBreakPositionAdapter.toJson(writer, value.breakPosition)

        writer.name("clickType")
        nullableSxClickTypeAdapter.toJson(writer, value.clickType)

        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value.contentId)

        writer.name("contentPlayhead")
        nullableStringAdapter.toJson(writer, value.contentPlayhead)

        writer.name("contentUri")
        nullableStringAdapter.toJson(writer, value.contentUri)

        writer.name("deviceIp")
        nullableStringAdapter.toJson(writer, value.deviceIp)

        writer.name("domain")
        nullableStringAdapter.toJson(writer, value.domain)

        writer.name("extension")
        nullableListOfStringAdapter.toJson(writer, value.extension)

        writer.name("ifa")
        nullableStringAdapter.toJson(writer, value.ifa)

        writer.name("ifaType")
        nullableStringAdapter.toJson(writer, value.ifaType)

        writer.name("inventoryState")
        nullableListOfStringAdapter.toJson(writer, value.inventoryState)

        writer.name("latLong")
        nullableStringAdapter.toJson(writer, value.latLong)

        writer.name("limitAdTracking")
        nullableIntAdapter.toJson(writer, value.limitAdTracking)

        writer.name("mediaMime")
        nullableListOfStringAdapter.toJson(writer, value.mediaMime)

        writer.name("mediaPlayhead")
        nullableStringAdapter.toJson(writer, value.mediaPlayhead)

        writer.name("pageUrl")
        stringAdapter.toJson(writer, value.pageUrl)

        writer.name("placementType")
        nullableIntAdapter.toJson(writer, value.placementType)

        writer.name("playerCapabilities")
        nullableListOfSxPlayerCapabilitiesAdapter.toJson(writer, value.playerCapabilities)

        writer.name("regulations")
        nullableListOfStringAdapter.toJson(writer, value.regulations)

        writer.name("verificationVendors")
        nullableListOfStringAdapter.toJson(writer, value.verificationVendors)

        // Closes the object opened above, after all 25 name and value pairs have been written.
        writer.endObject()
    }
}
