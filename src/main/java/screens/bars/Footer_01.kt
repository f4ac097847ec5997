/*
 * Renders a bottom bar of up to three text buttons (share, print and instax) that act on the
 * caller's selected gallery items. Each click logs analytics, checks the selection count and media
 * format, and only then calls the caller's callback. An over-limit selection instead fills four
 * remembered state holders that drive one error dialog shared by all buttons. The dialog tells
 * which limit fired by comparing its stored description with each resolved error text, and picks
 * its analytics names from that. The print button shows by default only when the stored residence
 * country is Japan, while instax visibility is always passed in.
 */
package screens.bars

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import screens.common.ButtonText
import screens.common.ErrorDialog
import screens.common.postValue

import util.stringResource
import util.stringsUrl

/**
 * The transmitShow default reads the stored residence country on each call that omits the
 * argument, so callers can override it.
 */
@Composable
fun Footer_01(
    modifier: Modifier = Modifier,
    transmitShow: Boolean = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan,
    instaxShow: Boolean,
    shareClickable: Boolean = true,
    transmitClickable: Boolean = true,
    instaxClickable: Boolean = true,
    selectedImages: SnapshotStateList<Gallery>,
    onShareClick: () -> Unit = {},
    onTransmitClick: () -> Unit = {},
    onInstaxClick: () -> Unit = {},

    onShareButtonId: String = "",
    onTransmitButtonId: String = "",
    onInstaxButtonId: String = ""
) {

    // Title, description and confirm text are written before isShowErrorDialog becomes true, so
    // the recomposed dialog shows the texts for the button that failed.
    val isShowErrorDialog = remember { mutableStateOf(false) }
    val errorDialogTitle = remember { mutableStateOf("") }
    val errorDialogDesc = remember { mutableStateOf("") }
    val errorDialogOk = remember { mutableStateOf("") }

    val shareErrorTitle = stringResource(R.string.galbum_share_limit_error_title)
    // The numbers formatted into these descriptions (10, 1, 100) are the same limits checked in
    // the click handlers, so a limit change must be made in both places.
    val shareErrorDesc = stringResource(R.string.galbum_share_limit_error_desc).format(10)
    val shareErrorOk = stringResource(R.string.galbum_share_limit_error_ok)
    val instaxErrorTitle = stringResource(R.string.galbum_instax_limit_error_title)
    val instaxErrorDesc = stringResource(R.string.galbum_instax_limit_error_desc).format(1)
    val instaxErrorOk = stringResource(R.string.galbum_instax_limit_error_ok)
    val printErrorTitle = stringResource(R.string.galbum_print_limit_error_title)
    val printErrorDesc = stringResource(R.string.galbum_print_limit_error_desc).format(100)
    val printErrorOk = stringResource(R.string.galbum_print_limit_error_ok)

    val toastPrintMovieInfoMsg = stringResource(R.string.galbum_print_movie_info_msg)
    val toastInstaxMovieInfo = stringResource(R.string.galbum_instax_movie_info_msg)


    // All three checks run, so if two error descriptions resolved to identical text, both screen
    // events would be logged.
    if (isShowErrorDialog.value) {
        if (errorDialogDesc.value == instaxErrorDesc) {
            FFPostHogTool.notifyScreen("album-instaxSelectedImageCountOverMaximumCountError-dialog-01")
        }
        if (errorDialogDesc.value == shareErrorDesc) {
            FFPostHogTool.notifyScreen("album-shareSelectedImageCountOverMaximumCountError-dialog-01")
        }
        if (errorDialogDesc.value == printErrorDesc) {
            FFPostHogTool.notifyScreen("album-printGiftSelectedImageCountOverMaximumCountError-dialog-01")
        }

        ErrorDialog(
            title = errorDialogTitle.value,
            desc = errorDialogDesc.value,
            confirm = errorDialogOk.value,
            onDismiss = {
                if (errorDialogDesc.value == instaxErrorDesc) {
                    FFPostHogTool.notifyButton("album-instaxSelectedImageCountOverMaximumCountError-dialog-01-001")
                }
                if (errorDialogDesc.value == shareErrorDesc) {
                    FFPostHogTool.notifyButton("album-shareSelectedImageCountOverMaximumCountError-dialog-01-001")
                }
                if (errorDialogDesc.value == printErrorDesc) {
                    FFPostHogTool.notifyButton("album-printGiftSelectedImageCountOverMaximumCountError-dialog-01-001")
                }
                isShowErrorDialog.value = false
            })
    }

    // The share button takes only its content width, the print button takes weight 1.1 and each
    // spacer takes 0.2, so print gets most of the free width.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Spacer(
            modifier = Modifier.weight(0.2f)
        )
        ButtonText(
            text = stringResource(R.string.galbum_large_view_20),
            modifier = Modifier
                .clickable(enabled = shareClickable) {
                    // An empty button id skips the analytics call, which is also the default when
                    // no id is given.
                    if (onShareButtonId.isNotEmpty()) {
                        FFPostHogTool.notifyButton(onShareButtonId)
                    }

                    // The check uses a strict greater-than, so with 10 items onShareClick runs,
                    // while with 11 the share-limit dialog opens and the callback is not called.
                    if (selectedImages.size > 10) {
                        errorDialogTitle.value = shareErrorTitle
                        errorDialogDesc.value = shareErrorDesc
                        errorDialogOk.value = shareErrorOk
                        isShowErrorDialog.value = true
                    } else {
                        onShareClick()
                    }
                }
                .alpha(if (shareClickable) 1.0f else 0.6f)
                .wrapContentWidth()
        )
        Spacer(
            modifier = Modifier.weight(0.2f)
        )
        if (transmitShow) {
            ButtonText(
                text = stringResource(stringsUrl(R.string.galbum_large_view_21)),
                modifier = Modifier
                    .clickable(enabled = transmitClickable) {
                        if (onTransmitButtonId.isNotEmpty()) {
                            FFPostHogTool.notifyButton(onTransmitButtonId)
                        }

                        //  印刷
                        FFPostHogTool.setOnlinePrintPostHogKey("PRINT_MENU_TAP_COUNT")

                        // With 101 items the limit counter is logged and the dialog opens. With
                        // 100 or fewer, the format check runs next.
                        if (selectedImages.size > 100) {
                            FFPostHogTool.setOnlinePrintPostHogKey("SELECT_LIMIT_EXCEED_DIALOG_COUNT")
                            errorDialogTitle.value = printErrorTitle
                            errorDialogDesc.value = printErrorDesc
                            errorDialogOk.value = printErrorOk
                            isShowErrorDialog.value = true
                            return@clickable
                        } else {
                            // Any item whose gallery_format is not exactly "image/jpeg" counts
                            // here. An empty selection yields false and goes on to the callback.
                            val isMoiveSelected = selectedImages.any {
                                it.gallery_format != "image/jpeg"
                            }

                            if (isMoiveSelected) {
                                FFPostHogTool.setOnlinePrintPostHogKey("MOVIE_SELECT_SNACKBAR_COUNT")
                                FFPostHogTool.notifyScreen("album-printGiftSkipSelectedMovieAlert-01")
                                // When such an item is present, postValue sends the movie info
                                // message and the return skips onTransmitClick for the whole
                                // selection, not only for the non-JPEG items.
                                postValue(toastPrintMovieInfoMsg)

                                return@clickable
                            }
                            onTransmitClick()
                        }


                    }
                    .alpha(if (transmitClickable) 1.0f else 0.6f)
                    .weight(1.1f)
                    .wrapContentWidth(),
                textAlign = TextAlign.Center,
                minLines = 3,
            )
            Spacer(
                modifier = Modifier.weight(0.2f)
            )
        }


        // Because instax visibility has no default, every caller must decide whether this button
        // appears.
        if (instaxShow) {
            ButtonText(
                text = stringResource(R.string.galbum_large_view_22),
                modifier = Modifier
                    .clickable(enabled = instaxClickable) {
                        if (onInstaxButtonId.isNotEmpty()) {
                            FFPostHogTool.notifyButton(onInstaxButtonId)
                        }

                        //instax
                        FFPostHogTool.setInstaxPostHogKey("PRINT_MENU_TAP_COUNT")

                        // Instax accepts at most one item, so two items open the instax-limit
                        // dialog, while zero or one go on to the format check.
                        if (selectedImages.size > 1) {
                            FFPostHogTool.setInstaxPostHogKey("SELECT_LIMIT_EXCEED_DIALOG_COUNT")
                            errorDialogTitle.value = instaxErrorTitle
                            errorDialogDesc.value = instaxErrorDesc
                            errorDialogOk.value = instaxErrorOk
                            isShowErrorDialog.value = true
                            return@clickable
                        } else {
                            val isMoiveSelected = selectedImages.any {
                                it.gallery_format != "image/jpeg"
                            }

                            if (isMoiveSelected) {
                                FFPostHogTool.setInstaxPostHogKey("MOVIE_SELECT_SNACKBAR_COUNT")
                                // A single non-JPEG item cancels the action with a screen event
                                // and a posted message, and onInstaxClick is not called.
                                FFPostHogTool.notifyScreen("album-instaxSendFileCanceled-01")
                                postValue(toastInstaxMovieInfo)
                                return@clickable
                            }
                            onInstaxClick()
                        }


                    }
                    .alpha(if (instaxClickable) 1.0f else 0.6f)
                    .wrapContentWidth(),
                textAlign = TextAlign.Center,
                minLines = 3,
            )
            // This trailing spacer is added only with the instax button, so when instax is hidden
            // the row ends on the print spacer, or the share spacer if print is hidden too.
            Spacer(
                modifier = Modifier.weight(0.2f)
            )
        }

    }
}
