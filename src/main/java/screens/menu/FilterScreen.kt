/*
 * Builds a full-screen filter form from a camera's stored filter settings. Each setting is copied
 * once into its own remembered Compose state. The rows below read and change those states. Only
 * the Apply text at the bottom passes them on, with the untouched filterData, through
 * FinishFilterClick. The header's back press calls backClick directly, so edits made here go
 * nowhere unless Apply is tapped. The small get/set helpers at the end wrap single states, so
 * handlers can read and write them by reference.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.CustomCheckbox
import styling.customScheme
import util.stringResource

/**
 * Filter for the camera's pictures: the capture-date range, the folder, the protection, the image
 * types and the file formats, started from the camera's stored filter. Apply hands the new filter to onFilter through FinishFilterClick (or goes back
 * when nothing changed).
 */
@Composable
fun FilterScreen(
    filterData: Camera,
    availableFolders: List<String>,
    onFilter: (Camera) -> Unit,
    backClick: () -> Unit,
) {
    // The stored flags are Ints, and only 1 counts as on, so 0 or any other value starts the box
    // unchecked. remember has no key, so these states are seeded from filterData on first
    // composition only. A later filterData with different values does not reset them.
    val dateChoose = remember { mutableStateOf(filterData.filter_date_capture == 1) }
    // One value holds the folder choice, so at most the one folder equal to it shows as checked.
    val checkedFolder = remember { mutableStateOf(filterData.filter_folders) }
    val protectedImage = remember { mutableStateOf(filterData.filter_protected == 1) }
    val exceptForProtection = remember { mutableStateOf(filterData.filter_exceptProtected == 1) }
    val isSingle = remember { mutableStateOf(filterData.filter_imageType_single == 1) }
    val isTwoInOne = remember { mutableStateOf(filterData.filter_imageType_two_in_one == 1) }
    val isRollMovie = remember { mutableStateOf(filterData.filter_imageType_roll_movie == 1) }
    val isJpeg = remember { mutableStateOf(filterData.filter_fileType_jpeg == 1) }
    val isMp4 = remember { mutableStateOf(filterData.filter_fileType_mp4 == 1) }
    val isMov = remember { mutableStateOf(filterData.filter_fileType_mov == 1) }
    val startDate = remember { mutableStateOf(filterData.filter_start_date) }
    val endDate = remember { mutableStateOf(filterData.filter_end_date) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        // HEADER's back press bypasses every state below, because only the Apply text hands the
        // states on.
        Header_01(number = HeaderEnum01.EMPTY.number, onBackClick = backClick)
        // weight(1f) gives the scrolling list whatever height the header and the Apply text leave,
        // so the Apply text stays on screen however many folders there are.
        Column(modifier = Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            // Both the row tap and the checkbox are wired to handlers built from the dateChoose
            // holder itself, not from its current value.
            FilterRow(stringResource(R.string.galbum_filter_camera_10), dateChoose.value, DateChooseToggle(dateChoose),
                DateChooseChanged(dateChoose))
            // The 32 dp start padding nests the date pickers under the date row.
            Column(modifier = Modifier.padding(start = 32.dp)) {
                // DateOfCapture gets dateChoose as a holder but the two dates as plain values.
                // Each selection callback receives dateChoose along with the date state it writes.
                DateOfCapture(dateChoose, startDate.value, endDate.value, StartDateSelected(startDate, dateChoose),
                    EndDateSelected(endDate, dateChoose))
            }
            // There is one row per available folder, in list order, and an empty list shows no
            // folder rows. Each row is checked when its folder equals checkedFolder. Both handlers
            // write back into that single state, so choosing a folder moves the check off the
            // previous one.
            availableFolders.forEach { folder ->
                FilterRow(folder, checkedFolder.value == folder,
                    FolderClickAction(folder, checkedFolder.value == folder) { checkedFolder.value = it },
                    FolderCheckedChange(folder) { checkedFolder.value = it })
            }
            // For the protection and file-type rows, the row tap is a lambda that calls the
            // ClickAction function with the value read at tap time and a setter. The checkbox
            // handler is built once per composition.
            FilterRow(stringResource(R.string.galbum_filter_camera_30), protectedImage.value,
                { ProtectedImageClickAction(protectedImage.value) { protectedImage.value = it } },
                ProtectedImageCheckedChange { protectedImage.value = it })
            FilterRow(stringResource(R.string.galbum_filter_camera_31), exceptForProtection.value,
                { ExceptForProtectionClickAction(exceptForProtection.value) { exceptForProtection.value = it } },
                ExceptForProtectionCheckedChange { exceptForProtection.value = it })
            // The image-type rows instead pass the state holder to a paired Toggle and Changed
            // handler, as the date row does.
            FilterRow(stringResource(R.string.galbum_album_top_03), isSingle.value, IsSingleToggle(isSingle), IsSingleChanged(isSingle))
            FilterRow(stringResource(R.string.galbum_filter_smartphone_70), isTwoInOne.value, IsTwoInOneToggle(isTwoInOne),
                IsTwoInOneChanged(isTwoInOne))
            FilterRow(stringResource(R.string.galbum_filter_camera_42), isRollMovie.value, IsRollMovieToggle(isRollMovie),
                IsRollMovieChanged(isRollMovie))
            FilterRow(stringResource(R.string.galbum_filter_smartphone_21), isJpeg.value,
                { JpegClickAction(isJpeg.value) { isJpeg.value = it } }, JpegCheckedChange { isJpeg.value = it })
            FilterRow(stringResource(R.string.galbum_filter_smartphone_22), isMp4.value,
                { Mp4ClickAction(isMp4.value) { isMp4.value = it } }, Mp4CheckedChange { isMp4.value = it })
            FilterRow(stringResource(R.string.galbum_filter_smartphone_23), isMov.value,
                { MovClickAction(isMov.value) { isMov.value = it } }, MovCheckedChange { isMov.value = it })
        }
        // FinishFilterClick receives filterData unchanged, plus the holder of every edited state
        // rather than its value, and both callbacks. align(End) places the text at the bottom
        // right, under the list.
        Text(
            text = stringResource(R.string.galbum_filter_camera_01),
            modifier = Modifier
                .align(Alignment.End)
                .padding(20.dp)
                .clickable(onClick = FinishFilterClick(filterData, onFilter, backClick, dateChoose, checkedFolder,
                    protectedImage, exceptForProtection, isSingle, isTwoInOne, isRollMovie, isJpeg, isMp4, isMov,
                    startDate, endDate))
        )
    }
}

/**
 * A row has two input paths. A tap anywhere on the row calls onClick with no value, and the
 * checkbox reports a Boolean through onCheckedChange, so callers must wire both.
 */
@Composable
private fun FilterRow(label: String, checked: Boolean, onClick: () -> Unit, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 32.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = label)
        CustomCheckbox(checked = checked, onCheckedChange = onCheckedChange)
    }
}

/** Reads or sets the filter's states for its row handlers. */
internal fun getDateChoose(dateChoose: MutableState<Boolean>): Boolean = dateChoose.value

internal fun setDateChoose(dateChoose: MutableState<Boolean>, value: Boolean) {
    dateChoose.value = value
}

internal fun setStartDate(startDate: MutableState<String>, value: String) {
    startDate.value = value
}

internal fun setEndDate(endDate: MutableState<String>, value: String) {
    endDate.value = value
}

/**
 * Like the other helpers, these only read or write .value. A write therefore recomposes whichever
 * FilterScreen rows read that same holder, and a holder other than the one FilterScreen remembered
 * changes nothing on screen.
 */
internal fun getIsSingle(isSingle: MutableState<Boolean>): Boolean = isSingle.value

internal fun setIsSingle(isSingle: MutableState<Boolean>, value: Boolean) {
    isSingle.value = value
}

internal fun getIsTwoInOne(isTwoInOne: MutableState<Boolean>): Boolean = isTwoInOne.value

internal fun setIsTwoInOne(isTwoInOne: MutableState<Boolean>, value: Boolean) {
    isTwoInOne.value = value
}

internal fun getIsRollMovie(isRollMovie: MutableState<Boolean>): Boolean = isRollMovie.value

internal fun setIsRollMovie(isRollMovie: MutableState<Boolean>, value: Boolean) {
    isRollMovie.value = value
}
