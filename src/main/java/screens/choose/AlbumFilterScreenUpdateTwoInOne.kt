/*
 * Sets the shared isTwoInOneFilter flag to true when download or collage is set, and to false
 * otherwise.
 */
package screens.choose

import androidx.compose.runtime.MutableState

private suspend fun AlbumFilterScreenUpdateTwoInOne(
    isDownload: MutableState<Boolean>,
    isCollage: MutableState<Boolean>,
    isTwoInOneFilter: MutableState<Boolean>
) {
    isTwoInOneFilter.value = isDownload.value || isCollage.value
}
