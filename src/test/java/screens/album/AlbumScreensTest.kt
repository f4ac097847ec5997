/*
 * Drives the album tab of MainActivity under Robolectric against a local database filled before
 * the activity starts. Rules nest by order: PhoneHost is outermost, then the media rule, which
 * grants the media permissions and, for every test but the empty one, saves one JPEG and one film
 * album row titled Summer, then innermost the Compose rule, which launches the activity only after
 * that seeding. Each test first calls openAlbumTab, which taps the tab and checks the navigation
 * state, then inspects the rendered nodes or the new top screen.
 */
package screens.album

import android.Manifest.permission.ACCESS_MEDIA_LOCATION
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.Manifest.permission.READ_MEDIA_VIDEO
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.exifinterface.media.ExifInterface
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.OnboardedApp
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.information.InformationListParams
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import screens.top.TestMedia

@RunWith(RobolectricTestRunner::class)
@Config(application = OnboardedApp::class, qualifiers = "w411dp-h891dp-xxhdpi")
class AlbumScreensTest {

    /**
     * Getters rather than stored values, so each access goes back through the application's model
     * to the navigation and database the running app holds.
     */
    private val app get() = ApplicationProvider.getApplicationContext<DKMPApp>()
    private val navigation get() = app.model.navigation
    private val localDb get() = navigation.events.dataRepository.localDb

    /**
     * Order 0 makes this the outermost rule, wrapping both the seeding below and the activity
     * launch.
     */
    @get:Rule(order = 0)
    val host = PhoneHost()

    /** Before the app starts: a single image and a film album, except in the empty case. */
    @get:Rule(order = 1)
    val media = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                shadowOf(app).grantPermissions(READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, ACCESS_MEDIA_LOCATION)
                // The test is picked out by its method name, so renaming
                // emptyAlbumsShowTheirPlaceholders would make it see seeded data.
                if (description.methodName != "emptyAlbumsShowTheirPlaceholders") {
                    // The EXIF capture time agrees with the timestamp string passed to save and to
                    // the album row, where 10:10:10 on that day is written as 20240105T101010.
                    val photo = TestMedia.jpeg(File(File(app.getExternalFilesDir(null), "X half"), "DSCF0001.JPG"),
                        mapOf(ExifInterface.TAG_DATETIME_ORIGINAL to "2024:01:05 10:10:10"))
                    TestMedia.save(localDb, photo, "20240105T101010", "image/jpeg")
                    // The album row carries the title Summer that
                    // albumTabListsTheSavedFilmAndSingleImage looks for on screen.
                    setAlbum(localDb, Album(0, "a-1", "240105", "20240105T101010", 1, "FILM_ALBUM", 36, "Summer"))
                }
                // Control passes inward to the Compose rule only after seeding, so the activity's
                // first read of the database already finds the rows.
                base.evaluate()
            }
        }
    }

    /**
     * Highest order, so innermost: the activity is created after PhoneHost and the seeding rule
     * have run.
     */
    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Strings come from the activity's resources, so the lookups match the text the screen
     * renders.
     */
    private fun text(id: Int) = rule.activity.getString(id)

    private fun openAlbumTab() {
        rule.onNodeWithText(text(R.string.galbum_top_02)).performClick()
        rule.waitForIdle()
        // waitForIdle before this check lets the tab tap's navigation settle, so the top screen
        // read here is the one it produced.
        assertEquals(Screen.TopAlbumList, navigation.navigationState.topScreenIdentifier.screen)
    }

    @Test
    fun albumTabListsTheSavedFilmAndSingleImage() {
        openAlbumTab()
        rule.onNodeWithText("Summer").assertIsDisplayed()
        // With both a single image and a film album saved, neither empty-album placeholder may
        // exist.
        rule.onNodeWithText(text(R.string.galbum_no_image_01)).assertDoesNotExist()
        rule.onNodeWithText(text(R.string.galbum_no_image_02)).assertDoesNotExist()
    }

    @Test
    fun tappingASingleImageOpensItsDetailsWithinTheAlbum() {
        openAlbumTab()
        // the unpaired-camera mask lies over a non-empty album tab until it is closed
        navigation.events.updateAlbumCancelTheDisplayMask(false)
        rule.waitForIdle()
        // the first image of the list is the single image; the film album's follows below
        rule.onAllNodes(hasContentDescriptionExactly("") and hasClickAction())[0].performClick()
        rule.waitForIdle()
        // galleryTypeSINGLE_ALBUM in the InformationListParams shows the tapped item was the
        // single image and not the film album.
        val top = navigation.navigationState.topScreenIdentifier
        assertEquals(Screen.InformationList, top.screen)
        assertEquals("SINGLE_ALBUM", top.params<InformationListParams>().galleryType)
    }

    @Test
    fun emptyAlbumsShowTheirPlaceholders() {
        openAlbumTab()
        rule.onNodeWithText(text(R.string.galbum_no_image_01)).assertExists()
        rule.onNodeWithText(text(R.string.galbum_no_image_02)).assertExists()
        // The third placeholder sits further down the list, so it is scrolled into reach before
        // the check.
        rule.onNodeWithText(text(R.string.galbum_no_image_05)).performScrollTo().assertExists()
    }
}
