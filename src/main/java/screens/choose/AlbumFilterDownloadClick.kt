/*
 * Toggles the download filter by writing back the negation of its current value, so false becomes
 * true.
 */
package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterDownloadClick(
  private val downloadFilter: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() = writeDownloadFilter(downloadFilter, !readDownloadFilter(downloadFilter))
}
