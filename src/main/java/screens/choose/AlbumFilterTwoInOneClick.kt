package screens.choose

import androidx.compose.runtime.MutableState

class AlbumFilterTwoInOneClick(
  private val twoInOneFilter: MutableState<Boolean>,
  private val downloadFilter: MutableState<Boolean>,
  private val collageFilter: MutableState<Boolean>,
) : () -> Unit {
  override fun invoke() {
    // Download and collage take the value the two-in-one filter is toggled to.
    writeDownloadFilter(downloadFilter, !readTwoInOneFilter(twoInOneFilter))
    writeCollageFilter(collageFilter, !readTwoInOneFilter(twoInOneFilter))
    // This write must run last. The two writes above read the old two-in-one value, so flipping it
    // first would give them its old state.
    writeTwoInOneFilter(twoInOneFilter, !readTwoInOneFilter(twoInOneFilter))
  }
}
