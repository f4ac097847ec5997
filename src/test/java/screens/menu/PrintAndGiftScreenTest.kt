/*
 * Drives the print and gift screen against a local service host that answers the product request.
 * ServiceHostRule registers a response file for svc1/product and, for the refused-order test only,
 * marks that path as refused. photo writes a file and a gallery row, openScreen navigates to the
 * screen with it and recreates the activity, and pickProduct presses the confirm button, finds the
 * single WebView and calls its JavaScript interface's upload method as the page would. The tests
 * then wait for the order page to load, for the upload to reach the host, or for the retry text to
 * appear.
 */
package screens.menu

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftParams
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.PrintAndGiftType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.GalleryWithThumbnail
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllGalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setGallery
import host.ServiceHostRule
import host.file
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import util.generateCode

/** The print & gift screen: confirm, pick a product on the print site, upload, open the order page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class PrintAndGiftScreenTest {

    /**
     * Outermost rule; the service host at order 1 and the activity launch at order 2 both run
     * inside it.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    @get:Rule(order = 1)
    val service = ServiceHostRule { method ->
        file("svc1/product", "https://print.example/order/42")
        // Matched by the running test's method name: only aRefusedOrderOffersToTryAgain sees the
        // product path refused, which is what brings up the retry text.
        if (method == "aRefusedOrderOffersToTryAgain") refused += "/svc1/product"
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Reached through the activity, so it is usable only once the Compose rule has launched
     * MainActivity.
     */
    private val events get() = (rule.activity.application as DKMPApp).model.navigation.events

    /** A photo on disk and in the gallery table, with its thumbnail. */
    private fun photo(): Gallery {
        // Three bytes are enough for a file to exist at the row's path; nothing here decodes it.
        val file = File(rule.activity.filesDir, "DSCF0001.JPG").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        setGallery(
            events.dataRepository.localDb,
            GalleryWithThumbnail(
                0, 7, file.name, "20240105T101010", "SINGLE_ALBUM", "image/jpeg", byteArrayOf(9, 9), file.path,
                "album-1", 1, 2, "key-1", 0, 4000, 3000, 400, 300, "content://photos/1", 1, 1
            )
        )
        // single fails unless the table holds exactly this one row, so photo can be called only
        // once per test.
        return getAllGalleryList(events.dataRepository.localDb).single()
    }

    /**
     * Walks the view tree depth first from the decor view, because the print site lives in a
     * WebView among the platform views, not as a Compose semantics node.
     */
    private fun webViews(): List<WebView> {
        val found = mutableListOf<WebView>()
        fun walk(view: View) {
            if (view is WebView) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(rule.activity.window.decorView)
        return found
    }

    /** Opens the screen with one photo. */
    private fun openScreen() {
        val params = PrintAndGiftParams(PrintAndGiftType.UPLOAD, listOf(photo()))
        // Navigation changes on the UI thread, then the activity is recreated and left to go idle
        // before any node is queried.
        rule.runOnUiThread {
            (rule.activity.application as DKMPApp).model.navigation.navigateToScreen(ScreenIdentifier.Factory.get(Screen.PrintAndGift, params))
        }
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
    }

    /** Opens the screen with one photo, confirms, and picks product pp1 of service svc1 on the print site. */
    private fun pickProduct() {
        openScreen()
        rule.onNodeWithText(rule.activity.getString(R.string.galbum_select_ec_09)).performClick()
        rule.waitForIdle()

        val site = webViews().single()
        // The URL check shows that the confirm button loaded the print site before the interface
        // is called.
        assertEquals("https://print.example/xhalf-print/index.html?img=1", shadowOf(site).lastLoadedUrl)
        // Takes the object the app registered under the name Android, finds its upload method by
        // reflection with three String parameters, makes it accessible and calls it with country,
        // service and product, as the page's script would.
        val page = shadowOf(site).getJavascriptInterface("Android")
        page.javaClass.getMethod("upload", String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }
            .invoke(page, "JP", "svc1", "pp1")
    }

    @Test
    fun theSiteButtonReadsItsOwnTextAndNoLabelAnyCountryCode() {
        // The country is set before the screen opens; no node may then contain the code
        // generateCode builds for Japan with an empty second argument.
        events.dataRepository.localSettings.residenceCountry = Country.Japan
        openScreen()
        rule.onNodeWithText(rule.activity.getString(R.string.galbum_select_ec_09)).assertExists()
        rule.onAllNodesWithText(generateCode(Country.Japan, ""), substring = true).assertCountEquals(0)
    }

    @Test
    fun thePickedProductIsUploadedAndItsOrderPageOpened() {
        pickProduct()
        // Success is any WebView whose last loaded URL is the order page the service rule returns
        // for svc1/product; the upload runs off the test thread, so this polls for up to 10 s.
        rule.waitUntil(10_000) { webViews().any { shadowOf(it).lastLoadedUrl == "https://print.example/order/42" } }
        // Exactly one POST must have been recorded, and the first element of its pair must be the
        // product path.
        assertEquals("/svc1/product", service.host.posted.single().first)
    }

    @Test
    fun aRefusedOrderOffersToTryAgain() {
        pickProduct()
        val retry = rule.activity.getString(R.string.galbum_select_ec_17)
        // Polled instead of asserted at once, because the refused answer comes back after the
        // upload call has returned.
        rule.waitUntil(10_000) { rule.onAllNodesWithText(retry).fetchSemanticsNodes().isNotEmpty() }
    }
}
