/*
 * Sends images and product requests to the print and gift service over one OkHttp client that
 * every instance shares. Uploads are synchronous: upload wraps the body in ProgressRequestBody
 * inside a multipart form, blocks on execute, and returns the decoded URL; on failure it calls the
 * fail listener first and then throws. The menu and product posts are asynchronous and answer
 * through callbacks. Every address joins baseUrl, which is read on each call, to a path constant.
 */
package com.elsadex.x_half.shared.datalayer.sources.printandgift

import android.content.Context
import com.elsadex.x_half.shared.utils.FFLog
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Uploads images for print and gift orders and asks the service for its menu page; every address
 * is built on baseUrl.
 */
class PrintAndGiftManager(private val context: Context) {

    /**
     * Uploads the file at path under name and returns the URL the service keeps it at.
     * progressListener gets (bytes sent, total bytes); a failure goes to failListener and is thrown.
     */
    fun uploadImage(
        path: String,
        name: String,
        progressListener: (Long, Long) -> Unit,
        failListener: (Exception) -> Unit
    ): String = upload(File(path).asRequestBody(JPEG), name, progressListener, failListener)

    /** As uploadImage, for thumbnail bytes. */
    fun uploadImageThumbnail(
        bytes: ByteArray,
        name: String,
        progressListener: (Long, Long) -> Unit,
        failListener: (Exception) -> Unit
    ): String = upload(bytes.toRequestBody(JPEG), name, progressListener, failListener)

    /**
     * Asks for the menu page of serviceId and realProductParamIdForMenu; onSuccess gets its collabUrl,
     * onFail the exception or the failed response. Runs on OkHttp's threads.
     */
    fun postUrlForMenu(
        serviceId: String,
        realProductParamIdForMenu: String,
        onSuccess: (String) -> Unit,
        onFail: (Any?) -> Unit
    ) {
        // MENU_PATH holds the literal words serviceId and realProductParamIdForMenu; the URL goes
        // first through replaceServiceIdUsingUri with serviceId and then through
        // replaceServiceIdForMenu with the product param id.
        val url = replaceServiceIdForMenu(replaceServiceIdUsingUri("$baseUrl$MENU_PATH", serviceId), realProductParamIdForMenu)
        // OkHttp requires a body for POST, so an empty byte array with no media type is sent.
        val request = Request.Builder().url(url).post(ByteArray(0).toRequestBody(null)).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onFail(e)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    // onFail receives the Response itself, and use closes it when this block ends,
                    // so a handler that needs the body must read it before it returns.
                    if (!it.isSuccessful) return onFail(it)
                    val menu = try {
                        // Decoding errors, such as a body that is not JSON, go to onFail instead
                        // of escaping the callback.
                        json.decodeFromString(ResponseDataForMenu.serializer(), it.body!!.string())
                    } catch (e: Exception) {
                        return onFail(e)
                    }
                    onSuccess(menu.collabUrl)
                }
            }
        })
    }

    /**
     * Posts the product (requestBody, the JSON of a ProductData) to serviceId; onSuccess gets the
     * address the service answers with, onFail runs on a failure or a failed response.
     */
    fun postUrl(
        requestBody: String,
        imagesList: List<String>,
        serviceId: String,
        onSuccess: (String) -> Unit,
        onFail: suspend () -> Unit
    ) {
        FFLog.d("PrintAndGiftManager", "postUrl: ${imagesList.size} images to $serviceId")
        val url = replaceServiceIdUsingUri("$baseUrl$PRODUCT_PATH", serviceId)
        val request = Request.Builder().url(url).post(requestBody.toRequestBody(JSON)).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                FFLog.w("PrintAndGiftManager", "postUrl failed: $e")
                // onFail is a suspend function, so runBlocking runs it to completion on the OkHttp
                // callback thread.
                runBlocking { onFail() }
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val answer = it.body?.string()?.trim() ?: ""
                    // A missing body, or one that is empty or only whitespace, counts as a failure
                    // even with a 2xx code; for example, a body of only spaces and a newline trims
                    // to empty and runs onFail.
                    if (!it.isSuccessful || answer.isEmpty()) return runBlocking { onFail() }
                    onSuccess(answer)
                }
            }
        })
    }

    /**
     * execute blocks the calling thread for up to the 30 s connect and read timeouts, so this must
     * not run on the Android main thread.
     */
    private fun upload(
        body: RequestBody,
        name: String,
        progressListener: (Long, Long) -> Unit,
        failListener: (Exception) -> Unit
    ): String {
        // Only the file part is wrapped, so the reported totals count image bytes and leave out
        // the multipart boundaries and headers.
        val multipart = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, ProgressRequestBody(body, progressListener))
            .build()
        val request = Request.Builder().url("$baseUrl$UPLOAD_PATH").post(multipart).build()
        try {
            httpClient.newCall(request).execute().use {
                if (!it.isSuccessful) throw IOException("upload $name: HTTP ${it.code}")
                return json.decodeFromString(ResponseDataForUploadImage.serializer(), it.body!!.string()).url
            }
        } catch (e: Exception) {
            failListener(e)
            // failListener sees the original exception, but callers only ever get an IOException,
            // with any other error, such as a serialization failure, wrapped as its cause.
            throw e as? IOException ?: IOException(e)
        }
    }

    /** Reports the bytes written so far while body is sent. */
    private class ProgressRequestBody(
        private val body: RequestBody,
        private val listener: (Long, Long) -> Unit
    ) : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun writeTo(sink: BufferedSink) {
            // sent is local to each writeTo, so a repeated write counts again from zero.
            val total = contentLength()
            var sent = 0L
            val counting = object : ForwardingSink(sink) {
                override fun write(source: okio.Buffer, byteCount: Long) {
                    super.write(source, byteCount)
                    sent += byteCount
                    listener(sent, total)
                }
            }.buffer()
            body.writeTo(counting)
            // buffer() holds bytes until it is flushed; without this flush the last chunk would
            // neither reach sink nor be reported.
            counting.flush()
        }
    }

    companion object {
        /** The print and gift service; the system property xhalf.printandgift.url points it elsewhere. */
        val baseUrl: String
            get() = System.getProperty("xhalf.printandgift.url") ?: "https://printandgift.example"

        private const val UPLOAD_PATH = "/upload/image"
        private const val MENU_PATH = "/serviceId/menu?productParamId=realProductParamIdForMenu"
        private const val PRODUCT_PATH = "/serviceId/product"
        private val JPEG = "image/jpeg".toMediaType()
        private val JSON = "application/json".toMediaType()
        /**
         * A single client serves every instance, so the connection pool and the 30 s timeouts are
         * shared.
         */
        private val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        private val json = Json { ignoreUnknownKeys = true }
    }
}
