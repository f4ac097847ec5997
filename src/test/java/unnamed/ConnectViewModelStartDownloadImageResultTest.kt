/*
 * Runs under Robolectric a download result handler whose save lambda returns only empty paths. The
 * test expects the image to be flagged as an error while staying selected, its internal name to be
 * added to the error list, and the view model's transferResult to be 1.
 */
package unnamed

import android.app.Application
import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo
import com.elsadex.x_half.shared.model.BitmapInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectViewModelStartDownloadImageResultTest {

    @Test
    fun aSaveWithoutFilePathMarksTheImageFailed() = runBlocking {
        val viewModel = ConnectViewModel()
        val image = BitmapInfo(handle = 5, strInternalName = "IMG_0001.JPG", isSelected = true)
        val errors = mutableListOf<String>()
        val info = ImageInfo().apply { strInternalName = "IMG_0001.JPG" }

        // The five-argument lambda answers every call with two empty strings, which is the
        // path-less case the test name describes.
        ConnectViewModelStartDownloadImageResult(
            { _, _, _, _, _ -> Pair("", "") },
            FolderNameUtil("HF10"),
            viewModel,
            image,
            byteArrayOf(1, 2, 3),
            errors
        ).invoke(info, "temp_0001")

        assertTrue(image.isError)
        assertTrue(image.isSelected)
        assertEquals(listOf("IMG_0001.JPG"), errors)
        assertEquals(1, viewModel.transferResult)
    }
}
