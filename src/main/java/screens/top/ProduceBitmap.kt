/*
 * Runs thumbnail decoding on the IO dispatcher as an extension of a produceState scope, so the
 * decoded bitmap becomes that state's value.
 */
package screens.top

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProduceStateScope<ImageBitmap?>.produceBitmap(
    getThumbnail: (Int) -> ByteArray,
    imageRes: Gallery
) = withContext(Dispatchers.IO) {
    // this@produceBitmap names the produce-state scope, because inside withContext plain this is
    // the coroutine scope.
    decodeThumbnail(getThumbnail, imageRes, this@produceBitmap)
}
