/*
 * Collects video metadata through chained setters and turns it into the JSON object passed to the
 * Nielsen SDK's loadMetadata. Each setter stores its argument and returns the same builder. toJson
 * then writes one or more keys for each field that is not null. It also writes a few fixed keys
 * every time.
 */
package nielsen

import org.json.JSONObject

class NielsenParamsBuilder {
    private var title: String? = null
    private var program: String? = null
    private var date: String? = null
    private var format: String? = null
    private var duration: String? = null
    private var cBin: String? = null
    private var part: String? = null
    private var id: String? = null
    private var episode: String? = null

    fun setId(id: String?): NielsenParamsBuilder {
        this.id = id
        return this
    }

    fun setCBin(cBinId: String?): NielsenParamsBuilder {
        this.cBin = cBinId
        return this
    }

    fun setDate(date: String?): NielsenParamsBuilder {
        this.date = date
        return this
    }

    fun setDuration(duration: String?): NielsenParamsBuilder {
        this.duration = duration
        return this
    }

    fun setEpisode(episodeParam: String?): NielsenParamsBuilder {
        this.episode = episodeParam
        return this
    }

    fun setPart(part: String?): NielsenParamsBuilder {
        this.part = part
        return this
    }

    fun setFormatId(formatId: String?): NielsenParamsBuilder {
        this.format = formatId
        return this
    }

    fun setProgram(program: String?): NielsenParamsBuilder {
        this.program = program
        return this
    }

    fun setTitle(title: String?): NielsenParamsBuilder {
        this.title = title
        return this
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        // This fixed key and the other unconditional ones below appear even when no setter was
        // called.
        jsonObject.put("type", "content")
        if (cBin != null) {
            jsonObject.put("assetid", cBin)
            // Each value is prefixed with the number of its key; for example, cBin "123" gives
            // "p7,123".
            jsonObject.put("nol_c7", "p7,$cBin")
        }
        if (program != null) {
            jsonObject.put("program", program)
        }
        if (title != null) {
            jsonObject.put("title", title)
            jsonObject.put("nol_c9", "p9,$title")
        }
        if (duration != null) {
            jsonObject.put("length", duration)
            jsonObject.put("nol_c8", "p8,$duration")
        }
        if (episode != null) {
            // With episode "Y" and part "2" this gives "p0,2", "p2,N" and "p16,vid_folge". With
            // "N" it gives "p0,0", "p2,Y" and "p16,vid_bewohnerclip". Any other value gives
            // "p0,0", "p2,Y" and "p16,vid_folge". Part is read only for "Y".
            jsonObject.put("nol_c0", "p0," + if (episode == "Y") "" + part else "0")
            jsonObject.put("nol_c2", "p2," + if (episode == "Y") "N" else "Y")
            jsonObject.put("nol_c16", if (episode == "N") "p16,vid_bewohnerclip" else "p16,vid_folge")
        }
        jsonObject.put("nol_c10", "p10,ExampleTV")
        jsonObject.put("nol_c12", "p12,Content")
        if (date != null) {
            // The same date is written under two keys.
            jsonObject.put("nol_c13", "p13,$date")
            jsonObject.put("nol_c14", "p14,$date")
        }
        if (format != null) {
            jsonObject.put("nol_c15", "p15,$format")
        }
        jsonObject.put("nol_c18", "p18,N")
        return jsonObject
    }
}
