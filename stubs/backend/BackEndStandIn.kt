package backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Stand-in for the app's back end, which is not rebuilt: a local HTTP server on 127.0.0.1 that keeps
 * JSON resources in memory, under the paths the app's services call. GET reads a resource (first one
 * put under "path?a=1&b=2" whose query parameters the request all has, else the one put under the
 * path), PUT replaces it, POST adds to a list resource (or sets it), DELETE removes it or the element of its
 * parent list whose "id" is the last path segment; [putFile] serves other content (e.g. an image).
 * [start] points the app's base-URL settings at it.
 */
class BackEndStandIn {
    private val server = MockWebServer()
    private val resources = ConcurrentHashMap<String, JsonElement>()
    private val queryAnswers = ConcurrentHashMap<String, JsonElement>()
    private val refusals = ConcurrentHashMap<String, ConcurrentLinkedQueue<MockResponse>>()
    private val queries = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val headers = ConcurrentHashMap<String, okhttp3.Headers>()

    fun start(): BackEndStandIn = apply {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = handle(request)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = server.url("/").toString()
        System.setProperty("priretia.api.url", url)
        System.setProperty("priretia.carwash.url", url)
        System.setProperty("priretia.extra.url", url)
    }

    fun put(path: String, json: String) {
        resources[path] = JsonParser.parseString(json)
    }

    /** Serves [bytes] (e.g. an image) to a GET at [path]. */
    fun putFile(path: String, bytes: ByteArray) {
        files[path] = bytes
    }

    /** Gives what a POST query endpoint (one that reads by the request body, e.g. a search) answers at [path]. */
    fun answerQuery(path: String, json: String) {
        queryAnswers[path] = JsonParser.parseString(json)
    }

    /**
     * Refuses the next request at [path] with the HTTP [status] and the body [json] (e.g. a wrong one-time code);
     * each call refuses one request, a null status lifts the refusals left.
     */
    fun refuse(path: String, status: Int?, json: String = "{}") {
        if (status == null) refusals.remove(path)
        else refusals.getOrPut(path) { ConcurrentLinkedQueue() }.add(json(status, JsonParser.parseString(json)))
    }

    fun get(path: String): String? = resources[path]?.toString()

    /** The body of the last POST that [answerQuery]'s answer at [path] was given to. */
    fun lastQuery(path: String): String? = queries[path]

    /** The header [name] of the last request at [path]. */
    fun lastHeader(path: String, name: String): String? = headers[path]?.get(name)

    fun shutdown() = server.shutdown()

    private fun handle(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPath().trim('/')
        val body = request.body.readUtf8()
        headers[path] = request.headers
        refusals[path]?.poll()?.let { return it }
        return when (request.method) {
            "GET" -> files[path]?.let { MockResponse().setBody(Buffer().write(it)) } ?: (queried(path, request.requestUrl!!.encodedQuery()) ?: resources[path])
                ?.let { json(200, it) } ?: MockResponse().setResponseCode(404)
            "PUT" -> JsonParser.parseString(body).let { resources[path] = it; json(200, it) }
            "POST" -> queryAnswers[path]?.let { queries[path] = body; json(200, it) } ?: run {
                val element = if (body.isEmpty()) JsonArray() else JsonParser.parseString(body)
                resources.compute(path) { _, list -> if (list is JsonArray) list.apply { add(element) } else element }
                json(201, element)
            }
            "DELETE" -> if (resources.remove(path) != null || removeFromParent(path)) MockResponse().setResponseCode(204)
            else MockResponse().setResponseCode(404)
            else -> MockResponse().setResponseCode(405)
        }
    }

    private fun queried(path: String, query: String?): JsonElement? {
        val asked = query?.split('&')?.toSet() ?: return null
        return resources.entries.firstOrNull { (key, _) ->
            key.startsWith("$path?") && asked.containsAll(key.substringAfter('?').split('&'))
        }?.value
    }

    private fun removeFromParent(path: String): Boolean {
        val list = resources[path.substringBeforeLast('/')] as? JsonArray ?: return false
        val id = path.substringAfterLast('/')
        return list.removeAll { it.isJsonObject && it.asJsonObject.get("id")?.asString == id }
    }

    private fun json(code: Int, body: JsonElement) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body.toString())
}
