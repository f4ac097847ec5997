/*
 * Writes the given checked value into the collage filter state as a (Boolean) -> Unit change
 * callback.
 */
package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterCollageChanged(
  private val collageFilter: MutableState<Boolean>,
) : (Boolean) -> Unit {
  override fun invoke(checked: Boolean) {
    writeCollageFilter(collageFilter, checked)
  }
}
