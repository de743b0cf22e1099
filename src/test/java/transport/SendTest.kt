/*
 * Runs NativeDispatcher.send against a JDK HttpServer on a free loopback port. For every request,
 * the handler appends three entries to received: the Content-Encoding, the API key header as text
 * and the gunzipped body. It answers /plain with a JSON wait and /gzip with the same JSON gzipped.
 * Any numeric path gets that status and a Location header.
 */
package transport

import com.sun.net.httpserver.HttpServer

import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URL
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import app.bridge.NativeDispatcher

/** NativeDispatcher.send against a server on loopback. */
@RunWith(RobolectricTestRunner::class)
class SendTest {
    /**
     * Port 0 takes a free port, and a backlog of 0 takes the system default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val received = ArrayList<String>()

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val headers = exchange.requestHeaders
            // The string template turns a missing header into the text "null", which the asserts
            // compare.
            received += listOf(headers.getFirst("Content-Encoding"), "${headers.getFirst("X-Goog-Api-Key")}",
                String(GZIPInputStream(exchange.requestBody).readBytes()))
            val body = """{"nextRequestWaitMillis": 1500}""".toByteArray()
            when (path) {
                "/plain" -> exchange.sendResponseHeaders(200, body.size.toLong())
                "/gzip" -> exchange.responseHeaders.add("Content-Encoding", "gzip")
                else -> {
                    exchange.responseHeaders.add("Location", "http://127.0.0.1/next")
                    // A path such as /301 answers 301 with no body, since -1 declares none.
                    exchange.sendResponseHeaders(path.substring(1).toInt(), -1)
                }
            }
            if (path == "/gzip") {
                val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(body) } }.toByteArray()
                // Headers go out only once the gzipped length is known, so /gzip sends them here
                // rather than in the when.
                exchange.sendResponseHeaders(200, zipped.size.toLong())
                exchange.responseBody.write(zipped)
            } else if (path == "/plain") {
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun send(path: String, payload: Any = mapOf("a" to 1), apiKey: String? = null, port: Int = server.address.port) =
        NativeDispatcher(UploadBackend(5000), 0).send(UploadRequest(URL("http://127.0.0.1:$port/$path"), payload, apiKey))

    @Test
    fun okRepliesGiveTheirWaitAndTheServerGetsTheZippedJson() {
        assertEquals(1500L, send("plain", apiKey = "key1").waitMillis)
        assertEquals(listOf("gzip", "key1", """{"a":1}"""), received)
        val gzip = send("gzip", listOf("x", 2))
        assertEquals(200, gzip.code)
        assertEquals(1500L, gzip.waitMillis)
        // The second request's entries start at index 3, and with no key the header reads "null".
        assertEquals(listOf("gzip", "null", """["x",2]"""), received.subList(3, 6))
    }

    @Test
    fun otherStatusesAndFailuresMapToCodes() {
        for (code in listOf(301, 302, 307)) {
            val moved = send("$code")
            assertEquals(listOf(code, URL("http://127.0.0.1/next"), 0L), listOf(moved.code, moved.redirect, moved.waitMillis))
        }
        for (code in listOf(404, 503)) {
            val failed = send("$code")
            assertEquals(listOf(code, null, 0L), listOf(failed.code, failed.redirect, failed.waitMillis))
        }
        // The socket closes on leaving use, so nothing listens on that port and the failed
        // connection maps to 500.
        val closedPort = ServerSocket(0).use { it.localPort }
        assertEquals(500, send("plain", port = closedPort).code)
        val unencodable = send("plain", Object())
        // A payload send cannot encode yields 400 without a redirect, rather than an exception.
        assertEquals(400, unencodable.code)
        assertNull(unencodable.redirect)
    }
}
