/*
 * Gives each image its handle as its item key and ignores the index entirely.
 */
package screens.connection

import com.elsadex.x_half.shared.model.BitmapInfo

internal object DateSectionKey : Function2<Int, BitmapInfo, Any> {
    override fun invoke(index: Int, image: BitmapInfo) = image.handle
}
