/*
 * Renders the frame-display settings menu: a header with a back action and six option rows, one
 * per FrameDisplay value. Every row shows its own label next to the label of the frame currently
 * held in the state. A tap posts an analytics notice through FFPostHogTool and then passes the
 * option's code to setFrameDisplay; the function itself stores nothing. Failures are reported to
 * errorHandling as a code pair. toDisplayText turns a FrameDisplay into its localized label, using
 * the Android Context taken from the composition.
 */
package screens.menu

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.frameDisplay.FrameDisplayState

import java.io.IOException

import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.ItemScreen

import styling.customScheme

import util.stringResource

/**
 * Draws the menu from state and reports errors through errorHandling(code, detail).
 * setFrameDisplay receives the integer code of the chosen FrameDisplay, and onBeforePage is called
 * when the header action is tapped.
 */
@Composable
fun FrameDisplayScreen(
    state: FrameDisplayState,
    onBeforePage: () -> Unit = {},
    setFrameDisplay: (FrameDisplay: Int) -> Unit = {},
    errorHandling: (String, String) -> Unit,
) {
    // The flag is reset to NO_ANOMALY before reporting. A later recomposition then sees no
    // anomaly, so one abnormal state raises "1016" once rather than on every redraw.
    if (state.exception == CustomException.IS_ABNORMAL) {
        state.exception = CustomException.NO_ANOMALY
        errorHandling("1016", "1")
    }

    // remember keeps this across recompositions, starting at true; the first five rows take their
    // isShow from it.
    val selected = remember { mutableStateOf(true) }

    // radio state used by the EMBOSS item
    val forEmboss = remember { mutableStateOf(false) }

    // for context search string
    val context = LocalContext.current

    // The secondary colour from the custom scheme fills the row behind the header and the option
    // list.
    Row(
        modifier = Modifier
            .background(MaterialTheme.customScheme.colorSecondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header action reads the frame code from the SDK's local settings, not from
            // state.currentFrameDisplay. Its analytics therefore report what is stored at the
            // moment of leaving.
            Header_02(
                HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.menu_frame_title),
                onclick = {
                    FrameDisplay.fromCode(FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.frameDisplay)?.let {
                        // fromCode can return null for an unknown code; in that case no frame
                        // event is posted, but the button notice and onBeforePage still run.
                        FFPostHogTool.eventFrameDisplayPost(
                            it.toCustomString()
                        )
                    }
                    FFPostHogTool.notifyButton("menu-frameSettings-01-001")
                    onBeforePage()
                }
            )
            // The option list fills the remaining space, with 32 dp side margins and, below, a 32
            // dp spacer under the header.
            Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(start = 32.dp, end = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp))
                // run makes currentFrameDisplay readable without the state prefix. Each row looks
                // up the current frame with entries.find. If the code matches no entry, the lookup
                // is null and all six rows are skipped. For example, if currentFrameDisplay
                // matches GRAY's code, every row's clickContent is the gray label, while menuName
                // differs per row.
                state.run {
                    // frame1
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.NONE.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = selected.value,
                        ) {
                            // The analytics notice comes before the setter, so it is posted even
                            // when setFrameDisplay throws.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-002")
                            // Only IOException is caught here; any other exception from
                            // setFrameDisplay propagates out of the click handler.
                            try {
                                setFrameDisplay(FrameDisplay.NONE.code)
                            } catch (e: IOException) {
                                // The detail is the code that was current before the tap, not the
                                // option that failed to apply.
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }

                    // frame2
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.WHITE.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = selected.value,
                        ) {
                            // This row follows the same pattern as the NONE row, with its own
                            // button id and the WHITE code.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-003")
                            try {
                                setFrameDisplay(FrameDisplay.WHITE.code)
                            } catch (e: IOException) {
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }

                    // frame3
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.GRAY.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = selected.value,
                        ) {
                            // GRAY row: the button notice is sent first, then the GRAY code is
                            // set, with "1017" on IOException.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-004")
                            try {
                                setFrameDisplay(FrameDisplay.GRAY.code)
                            } catch (e: IOException) {
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }

                    // frame4
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.SILVER.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = selected.value,
                        ) {
                            // SILVER row: the label comes from the menu_frame_metalic resource via
                            // toDisplayText.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-005")
                            try {
                                setFrameDisplay(FrameDisplay.SILVER.code)
                            } catch (e: IOException) {
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }

                    // frame5
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.INSTAX.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = selected.value,
                        ) {
                            // INSTAX row: the notice and setter order is the same as the other
                            // rows.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-006")
                            try {
                                setFrameDisplay(FrameDisplay.INSTAX.code)
                            } catch (e: IOException) {
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }

                    // frame6
                    FrameDisplay.entries.find { displayType -> displayType.code == currentFrameDisplay }?.let { item ->
                        ItemScreen(
                            menuName = FrameDisplay.EMBOSS.toDisplayText(context),
                            clickContent = item.toDisplayText(context),
                            isShow = forEmboss.value,
                        ) {
                            // Unlike the other five rows, the EMBOSS row takes isShow from
                            // forEmboss, which starts false.
                            FFPostHogTool.notifyButton("menu-frameSettings-01-007")
                            try {
                                setFrameDisplay(FrameDisplay.EMBOSS.code)
                            } catch (e: IOException) {
                                errorHandling(
                                    "1017",
                                    currentFrameDisplay.toString()
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps each frame option to its localized menu label through the given Context's string resources.
 */
fun FrameDisplay.toDisplayText(context: Context) : String {
    // Because the when is an expression over the enum, it must cover every entry. Adding a
    // FrameDisplay value means adding a branch here, or the file will not compile.
    return when (this) {
        FrameDisplay.WHITE -> context.getString(R.string.menu_frame_white)
        FrameDisplay.GRAY -> context.getString(R.string.menu_frame_gray)
        // SILVER is shown with the menu_frame_metalic string.
        FrameDisplay.SILVER -> context.getString(R.string.menu_frame_metalic)
        FrameDisplay.INSTAX -> context.getString(R.string.menu_frame_instax)
        FrameDisplay.NONE -> context.getString(R.string.menu_frame_none)
        // EMBOSS is shown with the menu_frame_wallart string.
        FrameDisplay.EMBOSS -> context.getString(R.string.menu_frame_wallart)
    }
}
