/*
 * Sets the two-in-one, download and collage filter states together to one Boolean, usable wherever
 * a (Boolean) -> Unit callback is expected.
 */
package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterAllToggle(
  private val twoInOneFilter: MutableState<Boolean>,
  private val downloadFilter: MutableState<Boolean>,
  private val collageFilter: MutableState<Boolean>,
) : (Boolean) -> Unit {
  override fun invoke(enabled: Boolean) {
    writeTwoInOneFilter(twoInOneFilter, enabled)
    writeDownloadFilter(downloadFilter, enabled)
    writeCollageFilter(collageFilter, enabled)
  }
}
