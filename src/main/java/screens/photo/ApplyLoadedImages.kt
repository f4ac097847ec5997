package screens.photo

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState

/**
 * 処理後の画像とステータスをStateに反映するメソッド
 *
 * @param loadedBitmapList List<Bitmap>
 * @param loadedStatusList List<String>
 * @param bitmapList MutableState<List<Bitmap>>
 * @param statusList MutableState<List<String>>
 */
internal fun applyLoadedImages(
    loadedBitmapList: List<Bitmap>,
    loadedStatusList: List<String>,
    bitmapList: MutableState<List<Bitmap>>,
    statusList: MutableState<List<String>>,
) {
    // Both lists are replaced as a whole, not merged; empty lists clear the preview and the
    // statuses.
    bitmapList.value = loadedBitmapList
    statusList.value = loadedStatusList
}
