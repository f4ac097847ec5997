/*
 * Binds a suspending save function to one image's info and file name, so it can be invoked later
 * without arguments.
 */
package unnamed

import com.elsadex.x_half.shared.logic.wrapper.common.ImageInfo

class SaveImageAction (
    private val saveImage: suspend (ImageInfo, String) -> Unit,
    private val imageInfo: ImageInfo,
    private val fileName: String
) { suspend fun invoke() { saveImage(imageInfo, fileName) } }
