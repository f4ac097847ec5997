/*
 * Calls uploadGalleryImages with one stored gallery photo against a local service host that
 * answers the product request with a page address. The first test waits on a latch that either
 * result callback releases, then checks the page and the single posted product body. The second
 * test has the image upload path refused, then checks the failure callback's kinds and that no
 * product was posted. photo writes the file and its gallery row before each call.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import host.ServiceHostRule
import host.file
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrintAndGiftUploadTest {

    @get:Rule
    val service = ServiceHostRule { method ->
        file("svc1/product", "https://print.example/order/42")
        // Only the refusal test gets the upload path refused; the test method's name selects it.
        if (method == "aRefusedUploadIsReportedAndNothingIsPosted") refused += "/upload/image"
    }

    /**
     * Events of the app's shared model, reached through the FFSdkWrapperAndroidManager object;
     * their data repository holds the database the photo is stored in.
     */
    private val events = FFSdkWrapperAndroidManager.kmp.navigation.events

    /** A photo on disk and in the gallery table, with its thumbnail. */
    private fun photo(): com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val file = File(context.filesDir, "DSCF0001.JPG").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        setGallery(
            events.dataRepository.localDb,
            GalleryWithThumbnail(
                0, 7, file.name, "20240105T101010", "SINGLE_ALBUM", "image/jpeg", byteArrayOf(9, 9), file.path,
                "album-1", 1, 2, "key-1", 0, 4000, 3000, 400, 300, "content://photos/1", 1, 1
            )
        )
        // Reads the row back, so the gallery passed to the upload carries the id the database
        // assigned.
        return getAllGalleryList(events.dataRepository.localDb).single()
    }

    @Test
    fun theImageAndItsThumbnailAreUploadedAndTheProductPosted() {
        val gallery = photo()
        // The success and failure callbacks both count down, so a failure also ends the wait; the
        // page check then tells the two apart.
        val answered = CountDownLatch(1)
        var page = ""
        runBlocking {
            uploadGalleryImages(listOf(gallery), "pp1", events, "svc1", { }, { page = it; answered.countDown() }, { answered.countDown() })
        }

        assertTrue(answered.await(10, TimeUnit.SECONDS))
        assertEquals("https://print.example/order/42", page)
        val (path, body) = service.host.posted.single()
        assertEquals("/svc1/product", path)
        // The posted body carries the product parameter id and the host's address for the uploaded
        // original.
        assertTrue(body, body.contains("\"productParamId\":\"pp1\"") && body.contains("${service.host.url}/uploads/1/DSCF0001.JPG"))
    }

    @Test
    fun aRefusedUploadIsReportedAndNothingIsPosted() {
        val gallery = photo()
        val failed = mutableListOf<String>()
        // runCatching stops an exception thrown out of the upload from ending the test before the
        // asserts run.
        runCatching {
            runBlocking { uploadGalleryImages(listOf(gallery), "pp1", events, "svc1", { failed += it }, { }, { }) }
        }

        // Both the original and the thumbnail upload are reported as failed, in that order.
        assertEquals(listOf("ORIGINAL_IMAGE", "THUMBNAIL_IMAGE"), failed)
        assertTrue(service.host.posted.isEmpty())
    }
}
