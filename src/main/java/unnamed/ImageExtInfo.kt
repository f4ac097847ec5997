/*
 * Resolves a gallery path under the public Pictures directory once, at companion initialisation,
 * and ends it with a file separator.
 */
package unnamed

import android.os.Environment

import java.io.File

abstract class ImageExtInfo {
    companion object {
        private val SYS_GALLERY_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath + File.separator
        val LOCAL_GALLERY_PATH = SYS_GALLERY_PATH + "com.elsadex.x_half" + File.separator
    }
}
