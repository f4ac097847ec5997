/*
 * Toggles the collage filter by writing back the negation of its current value, so true becomes
 * false.
 */
package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterCollageClick(
  private val collageFilter: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() = writeCollageFilter(collageFilter, !readCollageFilter(collageFilter))
}
