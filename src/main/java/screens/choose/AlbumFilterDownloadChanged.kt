/*
 * Writes the given checked value into the download filter state, serving as a (Boolean) -> Unit
 * change callback.
 */
package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterDownloadChanged(
  private val downloadFilter: MutableState<Boolean>,
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    writeDownloadFilter(downloadFilter, checked)
  }
}
