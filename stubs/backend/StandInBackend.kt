/*
 * Stand-in for the app's backend servers (config, feed, EPG, voting, score, documents and the
 * tracking proxy), which can't be had here. A small HTTP server on 127.0.0.1 that serves the
 * endpoints the app's Retrofit services call from the data files in stubs/backend/data, and keeps
 * what is posted to it (votes, points, swipes, accepted documents, tracking posts) in memory.
 * Point the app at it with -Dbackend.url=http://127.0.0.1:<port> (see rtl2.whitelabel.core.createService).
 */
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import rtl2.whitelabel.core.swiper.db.SwiperHistoryModel

class StandInBackend(private val dataDir: File = File("stubs/backend/data")) {

    private var server: HttpServer? = null
    private val votes = HashMap<Long, HashMap<Long, Int>>()
    private val deviceVotes = HashMap<String, Int>()
    private val scores = HashMap<String, Int>()
    private val acceptances = HashMap<String, HashMap<String, String>>()
    /** The swipes of each swiper item: per card, the right (hot) and left swipes. */
    private val swipes = HashMap<String, HashMap<Int, IntArray>>()

    /** Data files that a test has replaced, by name: what the backend serves changes with them. */
    val replacedFiles = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** The config requests answered so far. */
    val configsAnswered = java.util.concurrent.atomic.AtomicInteger()

    /** The bodies posted to the tracking proxy, in order. */
    val trackingPosts = CopyOnWriteArrayList<JsonObject>()

    val url: String get() = "http://127.0.0.1:${server!!.address.port}"

    /** Starts listening on [port] (0 picks a free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            start()
        }
        return server!!.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val (status, body) = try {
            route(exchange.requestMethod, exchange.requestURI.path, query(exchange), exchange)
        } catch (e: Exception) {
            400 to error(e.message ?: "bad request")
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun route(method: String, path: String, query: Map<String, String>, exchange: HttpExchange): Pair<Int, JsonElement> =
        synchronized(this) {
            when {
                method == "GET" && path == "/k50/live/appconfig22.json" -> {
                    // Counted before it is read: a test that replaces config.json then waits for all plain ones.
                    configsAnswered.incrementAndGet()
                    200 to read("config.json")
                }
                method == "GET" && path == "/api/feed/start" -> 200 to startPage()
                method == "GET" && path.startsWith("/api/feed/module/") ->
                    moduleFeed(path.removePrefix("/api/feed/module/"), query)
                method == "GET" && path == "/api/feed/epg/current" -> currentShow()
                method == "GET" && path.startsWith("/api/feed/person/") -> person(path.removePrefix("/api/feed/person/"))
                method == "GET" && path == "/vote/list" -> 200 to votingWithCount(query["deviceId"].orEmpty())
                method == "POST" && path == "/vote/action" -> vote(body(exchange))
                method == "POST" && path == "/score/add" -> addScore(body(exchange))
                method == "POST" && path == "/swipe" -> swipe(body(exchange))
                method == "GET" && path.startsWith("/swipes/") ->
                    200 to JsonArray().apply { path.removePrefix("/swipes/").split(',').forEach { add(swipeCounts(it)) } }
                method == "GET" && path == "/documents/unchecked" -> 200 to uncheckedDocuments(user(exchange))
                method == "POST" && path == "/documents/acceptance" -> accept(user(exchange), body(exchange))
                method == "POST" && path == "/proxy" -> {
                    trackingPosts.add(body(exchange))
                    200 to JsonObject().apply { addProperty("recorded", trackingPosts.size) }
                }
                method == "GET" && path == "/proxy" -> 200 to JsonArray().apply { trackingPosts.forEach { add(it) } }
                else -> 404 to error("no endpoint $method $path")
            }
        }

    /** The start page rows of start.json, each filled with the feed items or persons it names. */
    private fun startPage(): JsonArray {
        val feed = read("feed.json").asJsonObject
        val items = feed.getAsJsonArray("items").associateBy { it.asJsonObject["itemStringId"].asString }
        val persons = feed.getAsJsonArray("persons").associateBy { it.asJsonObject["slug"].asString }
        return JsonArray().apply {
            read("start.json").asJsonArray.forEach { rowElement ->
                val row = rowElement.asJsonObject.deepCopy()
                row.remove("itemIds")?.asJsonArray?.let { ids -> row.add("items", JsonArray().apply { ids.forEach { id -> items[id.asString]?.let { add(it) } } }) }
                row.remove("personSlugs")?.asJsonArray?.let { slugs -> row.add("persons", JsonArray().apply { slugs.forEach { s -> persons[s.asString]?.let { add(it) } } }) }
                add(row)
            }
        }
    }

    /** A page of the items of a module of the config, optionally only those about one person. */
    private fun moduleFeed(moduleId: String, query: Map<String, String>): Pair<Int, JsonElement> {
        val known = read("config.json").asJsonObject.getAsJsonArray("modules").any { it.asJsonObject["id"]?.asString == moduleId }
        if (!known) return 404 to error("unknown module $moduleId")
        val person = query["person"]
        val matching = read("feed.json").asJsonObject.getAsJsonArray("items").filter { element ->
            val item = element.asJsonObject
            item.getAsJsonArray("modules")?.any { it.asString == moduleId } == true &&
                (person == null || item.getAsJsonArray("persons")?.any { it.asString == person } == true)
        }
        val offset = query["offset"]?.toInt() ?: 0
        val limit = query["limit"]?.toInt() ?: matching.size
        val page = matching.drop(offset).take(limit)
        return 200 to JsonObject().apply {
            add("items", JsonArray().apply { page.forEach { add(it) } })
            addProperty("hasMore", offset + page.size < matching.size)
        }
    }

    /** The profile of a person of feed.json. */
    private fun person(slug: String): Pair<Int, JsonElement> =
        read("feed.json").asJsonObject.getAsJsonArray("persons").firstOrNull { it.asJsonObject["slug"].asString == slug }
            ?.let { 200 to it } ?: (404 to error("unknown person $slug"))

    /** The show of epg.json that airs now or next, by the clock. */
    private fun currentShow(): Pair<Int, JsonElement> {
        val now = Date()
        val show = read("epg.json").asJsonArray.map { it.asJsonObject }
            .filter { utc(it["endTime"].asString).after(now) }
            .minByOrNull { utc(it["startTime"].asString) }
        return if (show != null) 200 to show else 404 to error("no show ahead")
    }

    private fun votingWithCount(device: String): JsonObject = read("voting.json").asJsonObject.apply {
        addProperty("votesCount", countFor(this))
        addProperty("votesLeft", votesLeft(this, device))
    }

    /** Each device has the voting's votesPerUser votes. */
    private fun votesLeft(voting: JsonObject, device: String): Int =
        voting["votesPerUser"].asInt - (deviceVotes["${voting["id"].asLong}/$device"] ?: 0)

    private fun countFor(voting: JsonObject): Int =
        voting["initialVotingCount"].asInt.coerceAtLeast(0) + (votes[voting["id"].asLong]?.values?.sum() ?: 0)

    /** Counts one vote for each option posted; only options of the current voting count. */
    private fun vote(request: JsonObject): Pair<Int, JsonElement> {
        val voting = read("voting.json").asJsonObject
        val votingId = request["votingId"].asLong
        if (votingId != voting["id"].asLong) return 404 to error("unknown voting $votingId")
        val optionIds = voting.getAsJsonArray("options").map { it.asJsonObject["id"].asLong }.toSet()
        val posted = request.getAsJsonArray("optionIds").map { it.asLong }
        if (posted.isEmpty() || !optionIds.containsAll(posted)) return 400 to error("unknown option")
        val device = request["deviceId"].asString
        if (posted.size > votesLeft(voting, device)) return 403 to error("no votes left")
        deviceVotes["$votingId/$device"] = (deviceVotes["$votingId/$device"] ?: 0) + posted.size
        val counts = votes.getOrPut(votingId) { HashMap() }
        posted.forEach { counts[it] = (counts[it] ?: 0) + 1 }
        return 200 to JsonObject().apply {
            addProperty("votingId", votingId)
            addProperty("initialVotingCount", voting["initialVotingCount"].asInt)
            addProperty("votesCount", countFor(voting))
            addProperty("votesLeft", votesLeft(voting, device))
        }
    }

    private fun addScore(request: JsonObject): Pair<Int, JsonElement> {
        val userId = request["userId"].asString
        val total = (scores[userId] ?: 0) + request["points"].asInt
        scores[userId] = total
        return 200 to JsonObject().apply {
            addProperty("userId", userId)
            addProperty("points", total)
        }
    }

    /** Counts a swipe (userResponse 1 is right, hot; 0 is left) on a card of a swiper item. */
    private fun swipe(request: JsonObject): Pair<Int, JsonElement> {
        val feedItemId = request["feedItemId"]?.asString ?: return 400 to error("no feedItemId")
        val counts = swipes.getOrPut(feedItemId) { HashMap() }.getOrPut(request["candidateId"].asInt) { IntArray(2) }
        counts[if (request["userResponse"].asInt == SwiperHistoryModel.SwiperResult.HOT) 0 else 1]++
        return 200 to swipeCounts(feedItemId)
    }

    private fun swipeCounts(feedItemId: String) = JsonObject().apply {
        addProperty("feedItemId", feedItemId)
        add("options", JsonArray().apply {
            swipes[feedItemId]?.forEach { (id, counts) ->
                add(JsonObject().apply {
                    addProperty("id", id)
                    addProperty("hotCount", counts[0])
                    addProperty("notCount", counts[1])
                })
            }
        })
    }

    /** The documents of documents.json whose current version this user has not accepted. */
    private fun uncheckedDocuments(user: String): JsonArray = JsonArray().apply {
        read("documents.json").asJsonArray.map { it.asJsonObject }
            .filter { acceptances[user]?.get(it["documentId"].asString) != it["currentVersionId"].asString }
            .forEach { add(it) }
    }

    private fun accept(user: String, request: JsonObject): Pair<Int, JsonElement> {
        val documentId = request["documentId"].asString
        val document = read("documents.json").asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["documentId"].asString == documentId } ?: return 404 to error("unknown document $documentId")
        if (request["accept"].asBoolean) {
            acceptances.getOrPut(user) { HashMap() }[documentId] = request["versionId"].asString
        } else {
            acceptances[user]?.remove(documentId)
        }
        return 200 to JsonObject().apply { addProperty("documentId", document["documentId"].asString) }
    }

    private fun read(name: String): JsonElement = JsonParser.parseString(replacedFiles[name] ?: File(dataDir, name).readText())

    private fun body(exchange: HttpExchange): JsonObject =
        JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject

    /** Documents are kept per login; the bearer token stands for the user. */
    private fun user(exchange: HttpExchange): String = exchange.requestHeaders.getFirst("Authorization").orEmpty()

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery?.split('&')?.filter { it.contains('=') }?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        } ?: emptyMap()

    private fun error(message: String) = JsonObject().apply { addProperty("error", message) }

    private fun utc(date: String): Date =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(date)!!

    private fun JsonArray.associateBy(key: (JsonElement) -> String) = associate { key(it) to it }

    companion object {
        private var shared: StandInBackend? = null

        /**
         * One backend for all tests of a Robolectric sandbox. It listens on the port of the
         * backend.url that the build sets, else on a free one; TestAppController points the app
         * at it.
         */
        @Synchronized
        fun shared(): StandInBackend = shared ?: StandInBackend().also {
            val port = System.getProperty("backend.url")?.substringAfterLast(':')?.toIntOrNull()
            try {
                it.start(port ?: 0)
            } catch (e: java.net.BindException) {
                // Another Robolectric sandbox of this run serves that port already.
                it.start()
            }
            shared = it
        }
    }
}

/** Starts the stand-in backend on the port of -Dbackend.port (default 8080) until it is stopped. */
fun main() {
    val backend = StandInBackend()
    val port = backend.start(System.getProperty("backend.port")?.toInt() ?: 8080)
    println("Stand-in backend on http://127.0.0.1:$port (run the app with -Dbackend.url=http://127.0.0.1:$port)")
    Thread.currentThread().join()
}
