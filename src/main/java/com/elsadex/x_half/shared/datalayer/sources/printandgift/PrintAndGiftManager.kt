package com.elsadex.x_half.shared.datalayer.sources.printandgift

import android.content.Context
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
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
        val url = replaceServiceIdForMenu(replaceServiceIdUsingUri("$baseUrl$MENU_PATH", serviceId), realProductParamIdForMenu)
        val request = Request.Builder().url(url).post(ByteArray(0).toRequestBody(null)).build()
        httpClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = onFail(e)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (!it.isSuccessful) return onFail(it)
                    val menu = try {
                        json.decodeFromString(ResponseDataForMenu.serializer(), it.body!!.string())
                    } catch (e: Exception) {
                        return onFail(e)
                    }
                    onSuccess(menu.collabUrl)
                }
            }
        })
    }

    private fun upload(
        body: RequestBody,
        name: String,
        progressListener: (Long, Long) -> Unit,
        failListener: (Exception) -> Unit
    ): String {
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
            counting.flush()
        }
    }

    companion object {
        /** The print and gift service; the system property xhalf.printandgift.url points it elsewhere. */
        val baseUrl: String
            get() = System.getProperty("xhalf.printandgift.url") ?: "https://printandgift.example"

        private const val UPLOAD_PATH = "/upload/image"
        private const val MENU_PATH = "/serviceId/menu?productParamId=realProductParamIdForMenu"
        private val JPEG = "image/jpeg".toMediaType()
        private val httpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        private val json = Json { ignoreUnknownKeys = true }
    }
}
