/*
 * Builds the app settings menu screen in Compose, where each row is tapped to log an analytics
 * event and then call a callback supplied by the caller. Data comes in through AppSettingState,
 * the Country and the getter lambdas. The screen keeps only local UI state: a remembered copy of
 * the save location and a flag that opens the initialize dialog. Most row handlers pick the event
 * id from that save location, using a NoMedia id for INTERNAL and a WithMedia id otherwise. Two
 * rows count quick taps: seven taps on the device name call phoneNameChange, and ten taps on the
 * version copy the analytics id and show it. Small helpers turn an interval code or a save target
 * into a display string.
 */
package screens.menu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.appsetting.AppSettingState
import com.elsadex.x_half.shared.viewmodel.screens.side.SideListType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.ErrorDialog
import screens.common.InitializeDialog
import screens.common.ButtonText
import screens.common.ButtonTextRed
import screens.menu.countrysetting.toDisplayText
import styling.getCustomScheme
import util.stringResource

/**
 * Holds no data of its own beyond local UI flags, so every change of setting happens through the
 * callbacks. getPositionInterval is read again on each recomposition.
 */
@Composable
fun AppSettingsScreen(
    settingState: AppSettingState,
    onNavigateBack: () -> Unit = { },
    toInitScreen: () -> Unit,
    country: Country,
    onSetCountry: (Screen) -> Unit,
    onNavigateToOSSScreen: (Screen, SideListType) -> Unit,
    onSetSaveLocation: (SaveLocationTarget) -> Unit,
    getPositionInterval: () -> Int = { 0 },
    onSetSyncInterval: () -> Unit,
    initialize: () -> Unit,
    errorHandling: () -> Unit,
    phoneNameChange: () -> Unit,
) {
    // This check runs during composition. The exception is set back to NO_ANOMALY before
    // errorHandling is called, so a later recomposition of the same state object does not call it
    // a second time.
    if (settingState.exception == CustomException.IS_ABNORMAL) {
        settingState.exception =
            CustomException.NO_ANOMALY
        errorHandling()
    }

    // Keyed on settingState, so a new state instance sets this back to its target; otherwise the
    // value lasts across recompositions.
    var saveLocation by remember(settingState) { mutableStateOf(settingState.target) }
    // When true, the storage row is passed isValid = false, which turns off its click and dims its
    // value and arrow.
    val isInternalStorageOnly by remember(settingState) { mutableStateOf(settingState.isInternalStorageOnly) }
    // Not keyed on settingState, so an open dialog stays open when a new state instance arrives.
    var init by remember {
        mutableStateOf(false)
    }
    // notifyScreen is called inside composition, so it runs on every recomposition while init is
    // true, not only when the dialog first opens. Cancel clears the flag; initialize is passed
    // through unchanged.
    if (init) {
        FFPostHogTool.notifyScreen("menu-initializeConfimDialog-01")
        InitializeDialog(cancel = { init = false }, initialize = initialize)
    }

    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.getCustomScheme().colorSecondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top
        ) {
            // The first callback is empty. The second one logs the back event and then calls
            // onNavigateBack.
            Header_02(
                HeaderEnum02.HAVE_SELECT.number, stringResource(R.string.menu_app_title), {}, {
                    // Each row uses the same analytics id pattern, with a suffix from 001 to 007
                    // by row and the NoMedia or WithMedia prefix taken from the remembered
                    // saveLocation.
                    if (saveLocation == SaveLocationTarget.INTERNAL) {
                        FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-001")
                    } else {
                        FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-001")
                    }
                    onNavigateBack()
                }, )
            Column(
                horizontalAlignment = Alignment.Start,
                verticalArrangement = Arrangement.Top,
                modifier = Modifier.padding(horizontal = 32.dp, vertical = 24.dp)
            ) {
                // The value text on the right comes from country.toDisplayText(). Tapping the row
                // asks the caller to open Screen.CurrentCountry.
                AppSettingItem(
                    stringResource(R.string.menu_app_region),
                    {
                        if (saveLocation == SaveLocationTarget.INTERNAL) {
                            FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-002")
                        } else {
                            FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-002")
                        }
                        onSetCountry(
                            Screen.CurrentCountry,
                        )
                    },
                    country.toDisplayText()
                )
                AppSettingItemSpacer()
                // The storage row and the divider after it appear only when the state allows the
                // location to be configured. The callback gets the location currently shown.
                if (settingState.isSaveLocationConfigurable) {
                    AppSettingItem(
                        stringResource(R.string.menu_app_storage),
                        {
                            if (saveLocation == SaveLocationTarget.INTERNAL) {
                                FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-003")
                            } else {
                                FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-003")
                            }
                            onSetSaveLocation(saveLocation)
                        },
                        getImageSaveLocationString(saveLocation),
                        !isInternalStorageOnly
                    )
                    AppSettingItemSpacer()
                }
                // An interval code that matches no PositionInterval entry, such as the default 0,
                // is shown with the 10 string.
                AppSettingItem(
                    stringResource(R.string.menu_app_interval),
                    {
                        if (saveLocation == SaveLocationTarget.INTERNAL) {
                            FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-004")
                        } else {
                            FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-004")
                        }
                        onSetSyncInterval()
                    },
                    getPositionIntervalString(getPositionInterval())
                )
                // This row has no value text, so only the title and the arrow are drawn.
                AppSettingItem(
                    stringResource(R.string.menu_app_oss),
                    {
                        if (saveLocation == SaveLocationTarget.INTERNAL) {
                            FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-005")
                        } else {
                            FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-005")
                        }
                        onNavigateToOSSScreen(Screen.OSS, SideListType.OSS)
                    }
                )
                AppSettingItemSpacer()
                // A single tap does nothing here; phoneNameChange runs only after seven taps
                // within three seconds.
                ItemScreenThreeSecondsToSeven(
                    stringResource(R.string.menu_app_name),
                    settingState.deviceName,
                    onNextPage = {
                        if (saveLocation == SaveLocationTarget.INTERNAL) {
                            FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-006")
                        } else {
                            FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-006")
                        }
                        phoneNameChange()
                    }
                )
                // The version text is fixed in code. Ten taps on this row within ten seconds show
                // the analytics id.
                ItemScreenTenSecondsToTen(
                    stringResource(R.string.menu_app_version),
                    "1.2.2(c1)",
                )
                AppSettingItemSpacer()
                // The camera list is read from the local database when the row is tapped, not
                // during composition.
                AppSettingInitialize(
                    stringResource(R.string.menu_app_initialize),
                    {
                        // Cameras that require security are reset via the init screen instead of the dialog
                        if (getAllCameraList(FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb)
                                .any { it.is_security_required }
                        ) {
                            // This branch logs no analytics event before it navigates.
                            toInitScreen()
                        } else {
                            if (saveLocation == SaveLocationTarget.INTERNAL) {
                                FFPostHogTool.notifyButton("menu-appSettingsNoMedia-01-007")
                            } else {
                                FFPostHogTool.notifyButton("menu-appSettingsWithMedia-01-007")
                            }
                            // Setting the flag causes a recomposition that shows the confirmation
                            // dialog at the top of the screen.
                            init = true
                        }
                    }
                )
            }
        }
    }
}

/**
 * Draws a title and value row. A hidden gesture of ten taps copies the PostHog distinct id to the
 * clipboard and opens a dialog.
 */
@Composable
fun ItemScreenTenSecondsToTen(
    title: String,
    message: String
) {
    val context = LocalContext.current
    // The clipboard service is looked up again on every composition.
    val clipboard =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    var isShowPostHogDistinctId by remember {
        mutableStateOf(
            false
        )
    }

    // Which dialog appears depends on localSettings.analyzingInfo. When it is on, the distinct id
    // is shown as the text; when it is off, a different title is shown with empty text. Either
    // dismiss logs an event and hides the dialog.
    if (isShowPostHogDistinctId) {
        if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.analyzingInfo) {
            FFPostHogTool.notifyScreen("menu-analyticsIDDialog-01")
            ErrorDialog(
                title = stringResource(R.string.A50_01C_001),
                desc = FFPostHogTool.getDistinctId(),
                confirm = stringResource(R.string.A50_01C_003),
                canBackHandlerCancel = true,
                onDismiss = {
                    FFPostHogTool.notifyButton("menu-analyticsIDDialog-01-001")
                    isShowPostHogDistinctId = false
                }
            )
        } else {
            FFPostHogTool.notifyScreen("menu-analyticsIDDialog-02")
            ErrorDialog(
                title = stringResource(R.string.A50_01D_001),
                desc = "",
                confirm = stringResource(R.string.A50_01D_002),
                canBackHandlerCancel = true,
                onDismiss = {
                    FFPostHogTool.notifyButton("menu-analyticsIDDialog-02-001")
                    isShowPostHogDistinctId = false
                }
            )
        }
    }

    // startTime is a plain local and is not remembered, while count is. If the row recomposes in
    // the middle of a tap sequence, startTime goes back to 0, the next tap sees a gap of more than
    // ten seconds, and the count starts again at 1.
    var startTime = 0L
    var count by remember { mutableIntStateOf(0) }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .height(52.dp)
            .clickable {
                // Ten taps within ten seconds copy the analytics id and show it
                val now = System.currentTimeMillis()
                // Example: taps at 0 s, 1 s, … 9 s give count 10 with a gap of 9000 ms or less, so
                // the action fires and count returns to 0. If the gap has passed 10000 ms when a
                // tap arrives, that tap becomes tap 1 of a new window.
                if (count == 0) {
                    startTime = now
                }
                count++
                if (now - startTime <= 10000 && count >= 10) {
                    // The id is copied before the dialog opens, whatever the analyzingInfo setting
                    // is.
                    val clip = ClipData
                        .newPlainText("PostHog UUID", FFPostHogTool.getDistinctId())
                    clipboard.setPrimaryClip(clip)
                    isShowPostHogDistinctId = true
                    count = 0
                } else if (now - startTime > 10000) {
                    count = 1
                    startTime = now
                }
            }
    ) {
        ButtonText(title, Modifier.align(Alignment.CenterVertically))
        Spacer(Modifier.weight(1f))
        ButtonText(message, Modifier.align(Alignment.CenterVertically))
    }
}

/**
 * Uses the same tap counting as the version row, with a 3000 ms window and seven taps. The same
 * rule applies: startTime is not remembered across recompositions.
 */
@Composable
fun ItemScreenThreeSecondsToSeven(title: String, message: String, onNextPage: () -> Unit = {}) {
    var startTime = 0L
    var count by remember { mutableIntStateOf(0) }

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .height(52.dp)
            .clickable {
                // Seven taps within three seconds open the next page
                val now = System.currentTimeMillis()
                if (count == 0) {
                    startTime = now
                }
                count++
                if (now - startTime <= 3000 && count >= 7) {
                    // Example: seven taps within 3 s call onNextPage once. Count then returns to
                    // 0, so the next tap starts a fresh window.
                    onNextPage()
                    count = 0
                } else if (now - startTime > 3000) {
                    count = 1
                    startTime = now
                }
            }
    ) {
        ButtonText(title, Modifier.align(Alignment.CenterVertically))
        Spacer(Modifier.weight(1f))
        ButtonText(message, Modifier.align(Alignment.CenterVertically))
    }
}

/**
 * Draws a full width row with red text: the title on the left and an optional value on the right.
 * Only the value side is dimmed when isValid is false, and clicks are turned off in that case.
 */
@Composable
fun AppSettingInitialize(
    title: String,
    onItemClick: () -> Unit,
    value: String? = null,
    isValid: Boolean = true,
) {
    Box(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 14.dp)
            .clickable(
                enabled = isValid,
                onClick = { onItemClick() }
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Box(Modifier.align(Alignment.CenterStart)) {
            ButtonTextRed(title, Modifier)
        }
        Row(
            Modifier
                .align(Alignment.CenterEnd)
                .alpha(if (isValid) 1f else 0.4f),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (value != null) {
                ButtonTextRed(value, Modifier.padding(end = 4.dp))
            }
        }
    }
}

/**
 * The title takes all the width left over through its weight. The value and the arrow sit in a
 * group on the right that is dimmed to 0.4 alpha and stops taking clicks when isValid is false;
 * the title itself is never dimmed.
 */
@Composable
fun AppSettingItem(
    title: String,
    onItemClick: () -> Unit,
    value: String? = null,
    isValid: Boolean = true,
    isArrow: Boolean = true,
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 14.dp)
            .clickable(
                enabled = isValid,
                onClick = { onItemClick() }
            )
    ) {
        Row(
            Modifier
                .align(Alignment.CenterVertically)
                .weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            ButtonText(title, Modifier, maxLines = Int.MAX_VALUE)
        }
        Spacer(Modifier.width(10.dp))
        Row(
            Modifier
                .alpha(if (isValid) 1f else 0.4f)
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The fixed 100 dp width keeps values lined up across rows. Because maxLines is
            // unbounded, a longer value wraps instead of being cut off.
            Box(Modifier.width(100.dp), contentAlignment = Alignment.TopStart) {
                if (value != null)
                    ButtonText(
                        value,
                        Modifier.padding(end = 4.dp).align(Alignment.CenterEnd),
                        maxLines = Int.MAX_VALUE
                    )
            }
            // When isArrow is true, the navigation icon from the custom color scheme is drawn at
            // 16 dp.
            if (isArrow) {
                Image(
                    painterResource(MaterialTheme.getCustomScheme().icn_nav),
                    "check",
                    Modifier.width(16.dp).height(16.dp)
                )
            }
        }
    }
}

@Composable
fun AppSettingItemSpacer() {
    // Takes up 16 dp of vertical space and centers a 0.5 dp line in the theme's line color.
    Box(
        Modifier
            .fillMaxWidth()
            .height(16.dp)
    ) {
        Spacer(
            Modifier
                .fillMaxWidth()
                .height(0.5.dp)
                .background(MaterialTheme.getCustomScheme().colorLine)
                .align(Alignment.Center)
        )
    }
}

/**
 * Compares the raw code with each PositionInterval code in turn. Any code not listed falls through
 * to the 10 string.
 */
@Composable
fun getPositionIntervalString(
    interval: Int
): String = when (interval) {
    PositionInterval.FIFTEEN.code -> stringResource(R.string.menu_app_location_settings_15)
    PositionInterval.TWENTY.code -> stringResource(R.string.menu_app_location_settings_20)
    PositionInterval.THIRTY.code -> stringResource(R.string.menu_app_location_settings_30)
    PositionInterval.SIXTY.code -> stringResource(R.string.menu_app_location_settings_60)
    PositionInterval.ONE_HUNDRED_AND_TWENTY.code -> stringResource(R.string.menu_app_location_settings_120)
    PositionInterval.TWO_HUNDRED_AND_FORTY.code -> stringResource(R.string.menu_app_location_settings_240)
    PositionInterval.FOUR_HUNDRED_AND_EIGHTY.code -> stringResource(R.string.menu_app_location_settings_480)
    else -> stringResource(R.string.menu_app_location_settings_10)
}

/**
 * Any target other than INTERNAL, and not only a card target, is shown with the card string.
 */
@Composable
private fun getImageSaveLocationString(
    saveLocation: SaveLocationTarget
) = if (saveLocation == SaveLocationTarget.INTERNAL) {
    stringResource(R.string.menu_app_saveto_settings_phone)
} else {
    stringResource(R.string.menu_app_saveto_settings_card)
}
