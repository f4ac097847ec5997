/*
 * Renders a settings screen where the user picks internal or external storage as the image save
 * destination. SaveLocationSettingScreen copies the target and volume info from SaveSettingState
 * into local state and shows a SaveLocationItem for each available volume. Tapping an item changes
 * only the local selection; the choice is committed through onChangeSaveTarget from the header's
 * trailing lambda, which also navigates back. SaveLocationItem shows the volume label, its free
 * space in gigabytes to one decimal (converted by formatSpace), and a checkmark on the selected
 * volume.
 */
package screens.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.datalayer.objects.StorageVolumeInfo
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.savesetting.SaveSettingState
import screens.bars.Header_02
import screens.bars.HeaderEnum02
import screens.common.Body2
import screens.common.Body3
import screens.common.ButtonText
import screens.common.ButtonTextSelect
import styling.customScheme
import util.stringResource
import util.stringsUrl

@Composable
fun SaveLocationSettingScreen(
    state: SaveSettingState,
    onNavigateBack: () -> Unit,
    onChangeSaveTarget: (SaveLocationTarget) -> Unit,
    errorHandling: (String) -> Unit,
) {
    // Keyed on state, so the local selection resets to state.target whenever a new state object
    // arrives; until then, item taps change only this copy.
    val selectedTarget = remember(state) {
        mutableStateOf(state.target)
    }
    // A pair of volumes: first is the one whose tap selects INTERNAL, second the one whose tap
    // selects EXTERNAL.
    val storageInfo = remember(state) {
        mutableStateOf(state.info)
    }
    // The exception is set back to NO_ANOMALY before errorHandling runs, so recomposing with the
    // same state object does not report it again. The target's index is passed as a string.
    if(state.exception == CustomException.IS_ABNORMAL) {
        state.exception = CustomException.NO_ANOMALY
        errorHandling(state.target.index.toString())
    }
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorSecondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The trailing lambda is the commit path: it logs the tap, hands the pending selection
            // to onChangeSaveTarget, reports the destination, then navigates back.
            Header_02(
                HeaderEnum02.HAVE_SELECT.number,
                stringResource(R.string.menu_app_saveto_title),
                {},
            ){
                FFPostHogTool.notifyButton("menu-destinationSavingimage-01-001")
                onChangeSaveTarget(selectedTarget.value)
                // The label comes from the stored local setting, read after onChangeSaveTarget, so
                // it shows the new choice only if that callback updated the setting synchronously.
                // INTERNAL maps to "Main" and any other value to "SD".
                FFPostHogTool.eventImageSaveDestinationPost(if(FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.saveLocationTarget == SaveLocationTarget.INTERNAL) "Main" else "SD")
                onNavigateBack()
            }
            Column(
                modifier = Modifier
                    .padding(horizontal = 32.dp, vertical = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each row is drawn only when its volume is available; if neither is, the column
                // is empty.
                if (storageInfo.value.first.isAvailable) {
                    SaveLocationItem(
                        info = storageInfo.value.first,
                        target = selectedTarget.value,
                    ) {
                        FFPostHogTool.notifyButton("menu-destinationSavingimage-01-002")
                        selectedTarget.value = SaveLocationTarget.INTERNAL
                    }
                }
                // The 0.5 dp divider appears only when both rows are shown, so a lone row has no
                // stray line.
                if (storageInfo.value.first.isAvailable && storageInfo.value.second.isAvailable) {
                    Spacer(
                        modifier = Modifier
                            .height(0.5.dp)
                            .fillMaxWidth()
                            .background(MaterialTheme.customScheme.colorLine)
                    )
                }

                if (storageInfo.value.second.isAvailable) {
                    SaveLocationItem(
                        info = storageInfo.value.second,
                        target = selectedTarget.value,
                    ) {
                        FFPostHogTool.notifyButton("menu-destinationSavingimage-01-003")
                        selectedTarget.value = SaveLocationTarget.EXTERNAL
                    }
                }

            }

            Body2(
                stringResource(R.string.menu_app_saveto_01),
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp),
            )
        }
    }
}

@Composable
private fun SaveLocationItem(info: StorageVolumeInfo, target: SaveLocationTarget, onClick: () -> Unit) {
    // The label follows info.target rather than the volume's position in the pair.
    val mainText =
        if (info.target == SaveLocationTarget.INTERNAL) {
            stringResource(R.string.menu_app_saveto_phone)
        } else {
            stringResource(R.string.menu_app_saveto_card)
        }

    Box(
        modifier = Modifier
            .padding(vertical = 17.dp)
            .fillMaxWidth()
            .clickable { onClick() },
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Selected styling is chosen by comparing the current selection with this volume's own
            // target.
            if (target == info.target) {
                ButtonTextSelect(mainText, Modifier)
            } else {
                ButtonText(mainText, Modifier)
            }

            val freeSpace = formatSpace(info.freeSpaceInBytes)

            // Decompose freeSpace into integer and decimal parts
            val integerPart = freeSpace.toInt()
            // This truncates and does not round. For example, 12_345_678_901 bytes gives 12.35 GB,
            // so integerPart is 12 and decimalPart is 3, while 12.99 GB shows as 12 and 9.
            val decimalPart = ((freeSpace - integerPart) * 10).toInt() // Get the first decimal place

            // Select the appropriate string resource based on the target type
            val baseStringResource = if (info.target == SaveLocationTarget.INTERNAL) {
                stringResource(R.string.menu_app_saveto_phone_freespace)
            } else {
                stringResource(R.string.menu_app_saveto_card_freespace)
            }
            val baseStringResourceUrl = if (info.target == SaveLocationTarget.INTERNAL) {
                stringResource(stringsUrl(R.string.menu_app_saveto_phone_freespace))
            } else {
                stringResource(stringsUrl(R.string.menu_app_saveto_card_freespace))
            }
            // The arguments go in the order integer part, the string resolved through stringsUrl,
            // decimal part, so the resource's placeholders must expect that order. String.format
            // uses the default locale.
            val freeSpaceText =
                String.format(baseStringResource, integerPart, baseStringResourceUrl, decimalPart)

            Body3(freeSpaceText, Modifier)
        }

        // The checkmark is aligned to the box's centre-end, so it overlaps the row's right edge
        // rather than taking its own space.
        if (target == info.target) {
            // Checkmark at the end of the selected item
            Image(
                bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_check_large),
                contentDescription = "check",
                modifier = Modifier
                    .width(24.dp)
                    .height(30.dp)
                    .align(Alignment.CenterEnd)
            )
        }
    }
}

/**
 * Uses decimal gigabytes (10^9 bytes), not 2^30, so 1_500_000_000 bytes gives 1.5.
 */
private fun formatSpace(bytes: Long): Float {
    return bytes.toFloat() / 1_000_000_000 // Convert bytes to GB
}
