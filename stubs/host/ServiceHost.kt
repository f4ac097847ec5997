/*
 * Stands in for the web servers the app reads (they can't be had here): the camera firmware
 * information file and the firmware files it names, the forced-update list, the timeline content
 * of the information popup, and the print & gift service (image uploads, product post, menu page).
 * A small HTTP server on this machine (JDK com.sun.net.httpserver) that answers from the files of
 * the folder it is given; the app is pointed at it through the system properties xhalf.firmware.url,
 * xhalf.forceupdate.url, xhalf.timeline.url and xhalf.printandgift.url.
 */
package host

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import org.junit.rules.ExternalResource
import org.junit.runner.Description
import org.junit.runners.model.Statement

/**
 * Answers from the files under root:
 * - GET /a/b.json: the file a/b.json, 404 when it is missing; in a .json file the word $HOST
 *   stands for this server's address. With a query, the file named after
 *   the last query value in the folder named like the path without its extension:
 *   GET /timeline/content.json?langUID=Japan&timeLineCardUID=Japan_5 reads timeline/content/Japan_5.json.
 * - POST multipart/form-data: the file part is stored as uploads/<n>/<its file name>, n counting the
 *   uploads from 1, so that uploads under the same name are all kept, and the answer is
 *   {"url": <where it is served>, "expirationDateTime": ...}, as an upload service answers.
 * - any other POST: the body is kept in [posted] and the answer is the file at the path (404 when missing).
 * A path in [refused] is answered 503.
 */
class ServiceHost(val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val pool = Executors.newCachedThreadPool()

    /** Lengths announced for a path in place of its file's own, as a broken mirror would; such a body is sent chunked. */
    val announcedLength = ConcurrentHashMap<String, Long>()

    /** Paths answered 503. */
    val refused: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Path and query of each request received. */
    val asked = CopyOnWriteArrayList<String>()

    /** Uploads received so far. */
    private val uploads = AtomicInteger()

    /** (path with query, body) of each non-upload POST received. */
    val posted = CopyOnWriteArrayList<Pair<String, String>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.executor = pool
        server.start()
    }

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        asked += "$path${exchange.requestURI.rawQuery?.let { "?$it" } ?: ""}"
        if (path in refused) return exchange.sendResponseHeaders(503, -1)
        if (exchange.requestMethod == "POST") {
            val body = exchange.requestBody.readBytes()
            val type = exchange.requestHeaders.getFirst("Content-Type") ?: ""
            if (type.startsWith("multipart/form-data")) return store(exchange, type, body)
            posted += "$path${exchange.requestURI.rawQuery?.let { "?$it" } ?: ""}" to String(body)
        }
        val query = exchange.requestURI.query
        val file = if (exchange.requestMethod == "GET" && query != null) {
            File(File(root, path.substringBeforeLast('.')), query.substringAfterLast('=') + "." + path.substringAfterLast('.'))
        } else {
            File(root, path)
        }
        if (!file.isFile) return exchange.sendResponseHeaders(404, -1)
        val announced = announcedLength[path]
        if (announced != null) {
            exchange.responseHeaders.set("Content-Length", announced.toString())
            exchange.sendResponseHeaders(200, 0)
        } else {
            exchange.sendResponseHeaders(200, bytesOf(file).size.toLong().takeIf { it > 0 } ?: -1)
        }
        exchange.responseBody.use { out -> out.write(bytesOf(file)) }
    }

    /** The file's bytes; in a .json file the word $HOST stands for this server's address. */
    private fun bytesOf(file: File): ByteArray =
        if (file.name.endsWith(".json")) file.readText().replace("\$HOST", url).toByteArray() else file.readBytes()

    /** Keeps the file part of a multipart upload and answers where it is served. */
    private fun store(exchange: HttpExchange, type: String, body: ByteArray) {
        val boundary = "--" + type.substringAfter("boundary=").trim('"')
        val text = String(body, Charsets.ISO_8859_1)
        val part = text.split(boundary).first { "filename=\"" in it }
        val name = part.substringAfter("filename=\"").substringBefore('"')
        val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
        val stored = "uploads/${uploads.incrementAndGet()}/$name"
        File(root, stored).apply { parentFile.mkdirs() }.writeBytes(data.toByteArray(Charsets.ISO_8859_1))
        val answer = """{"url":"$url/$stored","expirationDateTime":"2099-12-31T23:59:59Z"}""".toByteArray()
        exchange.responseHeaders.set("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.use { it.write(answer) }
    }

    override fun close() {
        server.stop(0)
        pool.shutdownNow()
    }
}

/**
 * Starts a [ServiceHost] over root (a new temporary folder by default) before the app starts and
 * points the app's server settings at it; setup writes the files a test needs, given the test's
 * method name.
 */
class ServiceHostRule(
    private val root: File? = null,
    private val setup: ServiceHost.(method: String) -> Unit = {},
) : ExternalResource() {
    lateinit var host: ServiceHost
        private set
    private var method = ""

    override fun apply(base: Statement, description: Description): Statement {
        method = description.methodName ?: ""
        return super.apply(base, description)
    }

    override fun before() {
        host = ServiceHost(root ?: kotlin.io.path.createTempDirectory("service").toFile())
        host.setup(method)
        PROPERTIES.forEach { (key, path) -> System.setProperty(key, host.url + path) }
    }

    override fun after() {
        PROPERTIES.keys.forEach { System.clearProperty(it) }
        host.close()
    }

    companion object {
        /** The app's server settings and the paths the stand-in serves them under. */
        val PROPERTIES = mapOf(
            "xhalf.firmware.url" to "/camera_fw/camera_fw_info.json",
            "xhalf.forceupdate.url" to "/update/force_update_android.json",
            "xhalf.timeline.url" to "/timeline/content.json",
            "xhalf.printandgift.url" to "",
        )
    }
}

/** Writes text as the file at path under the served folder. */
fun ServiceHost.file(path: String, text: String) {
    File(root, path).apply { parentFile.mkdirs() }.writeText(text)
}
