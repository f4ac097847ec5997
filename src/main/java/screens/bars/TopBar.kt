/*
 * Draws a gallery top bar: a menu icon with an optional badge, followed by a right-aligned row of
 * header actions for collage, select-all (level 0 only) and device connect. Every tap goes through
 * handleButtonClick, which uses one remembered MutableState<Boolean> as a shared gate. The gate
 * disables all clickables in the bar, runs the action, and re-enables them 500 ms later on the
 * composition's coroutine scope. Actions log FFPostHogTool events and hand navigation or
 * connection back to the caller through onIconClick, onclick, btShowConnect or wlanShowConnect.
 */
package screens.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.ScreenParams
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryTimeListParams
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryTimeListType
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckParams
import com.elsadex.x_half.shared.viewmodel.screens.permissions.wlan.WlanPermissionsCheckType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import screens.common.BadgeView
import screens.common.HeaderTop
import styling.customScheme
import util.PermissionUtil
import util.stringResource

/**
 * Holds no state besides the click gate. Callers must supply the connection and image flags on
 * every recomposition, because each gating condition is read from these parameters and from
 * PermissionUtil at the moment it is evaluated.
 */
@Composable
fun TopBar(
    navigationLevel: Int = 0,
    bleConnectResult: Boolean,
    needUpdateFirmware: Boolean,
    haveImage: Boolean,
    have2in1Image: Boolean,
    getDeviceConnected: () -> Boolean = { false },
    onclick: (isSpread: Boolean) -> Unit,
    onIconClick: (screen: Screen, params: ScreenParams?) -> Unit,
    btShowConnect: () -> Unit,
    wlanShowConnect: () -> Unit,
    calculateIntValueForPostHog: String
) {
    // Coroutines launched here are cancelled when TopBar leaves composition, which also discards
    // the remembered gate, so a pending re-enable is not needed afterwards.
    val coroutineScope = rememberCoroutineScope()
    // All clickables share one flag, so tapping any one of them blocks all of them until the delay
    // ends. Because it is held with remember rather than rememberSaveable, it is not kept across
    // configuration changes.
    val isButtonClickable = remember { mutableStateOf(true) }
    // Kept as a Float and turned into dp at each use, so 20f gives 20.dp for the menu's start and
    // top padding and for two headers' end padding.
    val iconSpacing = 20f

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // menu icon
        Row(
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg_1),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // TopStart alignment draws BadgeView over the icon's corner instead of beside it.
            Box(contentAlignment = Alignment.TopStart) {
                val menuIcon = MaterialTheme.customScheme.menu
                // enabled reads the gate during composition, so flipping it recomposes and
                // disables the icon. handleButtonClick checks the flag again in case a tap arrives
                // before that recomposition.
                Image(
                    painter = painterResource(menuIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = iconSpacing.dp, top = iconSpacing.dp, bottom = 8.dp)
                        .size(24.dp)
                        .clickable(
                            enabled = isButtonClickable.getButtonClickable(),
                            onClick = {
                                handleButtonClick(coroutineScope, isButtonClickable) {
                                    // The event name embeds calculateIntValueForPostHog as given;
                                    // for example "5" produces "album-top-01-5-001".
                                    FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog}-001")
                                    // The menu only ever passes true to onclick.
                                    onclick(true)
                                }
                            }
                        )
                        .minimumInteractiveComponentSize()
                )
                // Update remind
                val update_remind = needUpdateFirmware
                // The badge appears only when both flags are true; a pending firmware update alone
                // shows nothing.
                if (bleConnectResult && update_remind) {
                    BadgeView()
                }
            }
        }

        Row(
            modifier = Modifier.padding(top = iconSpacing.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted Spacer takes all free width, which pushes every header to the row's
            // end.
            Spacer(Modifier.weight(1f))

            // The condition that gates the click action is also passed as HeaderTop's last
            // argument. That value is computed during composition, while the click re-checks it at
            // tap time.
            HeaderTop(
                stringResource(R.string.galbum_tool_01),
                Modifier
                    .padding(end = iconSpacing.dp)
                    .clickable(
                        enabled = isButtonClickable.getButtonClickable(),
                        onClick = {
                            handleButtonClick(coroutineScope, isButtonClickable) {
                                // This generic event is logged before the condition check, so it
                                // is recorded even when the tap leads nowhere. The level-specific
                                // events below fire only when the condition holds.
                                FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog}-002")
                                if (have2in1Image && PermissionUtil.isStoragePermissionGranted()) {
                                    if (navigationLevel == 0) {
                                        FFPostHogTool.notifyButton("gallery-top-01-002")
                                    } else {
                                        FFPostHogTool.notifyButton("album-top-01-002")
                                    }
                                    onIconClick(
                                        Screen.TopPhotoCollageList,
                                        GalleryTimeListParams(GalleryTimeListType.SINGLEALBUM)
                                    )
                                }
                            }
                        }
                    ),
                have2in1Image && PermissionUtil.isStoragePermissionGranted()
            )

            // At any level other than 0 this header is absent, so neither gallery-top-01-003 nor
            // TopPhotoSelectList can be reached from here.
            if (navigationLevel == 0) {
                // This is only displayed in Level0
                HeaderTop(
                    stringResource(R.string.galbum_tool_02),
                    Modifier
                        .padding(end = 22.dp)
                        .clickable(
                            enabled = isButtonClickable.getButtonClickable(),
                            onClick = {
                                handleButtonClick(coroutineScope, isButtonClickable) {
                                    // Unlike the other two headers, this one logs no
                                    // calculateIntValueForPostHog event; it logs only when the
                                    // action proceeds.
                                    if (haveImage && PermissionUtil.isStoragePermissionGranted()) {
                                        FFPostHogTool.notifyButton("gallery-top-01-003")
                                        onIconClick(
                                            Screen.TopPhotoSelectList,
                                            GalleryTimeListParams(GalleryTimeListType.SELECTALL)
                                        )
                                    }
                                }
                            }
                        ),
                    haveImage && PermissionUtil.isStoragePermissionGranted()
                )
            }

            HeaderTop(
                stringResource(R.string.galbum_tool_03),
                Modifier
                    .padding(end = iconSpacing.dp)
                    .clickable(
                        enabled = isButtonClickable.getButtonClickable(),
                        onClick = {
                            handleButtonClick(coroutineScope, isButtonClickable) {
                                FFPostHogTool.notifyButton("album-top-01-${calculateIntValueForPostHog}-003")
                                // getDeviceConnected defaults to returning false, so a caller that
                                // omits it gets a connect header that never acts.
                                if (getDeviceConnected() && PermissionUtil.isStoragePermissionGranted()) {
                                    FFLog.d("TopBar", "TopBar: header top_connect")
                                    if (navigationLevel == 0) {
                                        FFPostHogTool.notifyButton("gallery-top-01-004")
                                    } else {
                                        FFPostHogTool.notifyButton("album-top-01-003")
                                    }
                                    // Three outcomes: with no BLE result, btShowConnect runs. With
                                    // a BLE result but no WLAN, wlanShowConnect runs. With both,
                                    // the bar navigates to the WLAN permission checker in CONNECT
                                    // mode.
                                    if (bleConnectResult) {
                                        if (!DKMPApp.InternetConnectivityState.wlanConnected) {
                                            wlanShowConnect()
                                        } else {
                                            onIconClick(
                                                Screen.WlanConnectPermissionsChecker,
                                                WlanPermissionsCheckParams(
                                                    WlanPermissionsCheckType.CONNECT
                                                )
                                            )
                                        }
                                    } else {
                                        btShowConnect()
                                    }
                                }
                            }
                        }
                    ),
                getDeviceConnected() && PermissionUtil.isStoragePermissionGranted()
            )
        }
    }
}

/**
 * Reading value inside composition subscribes that composable to changes, which is how the enabled
 * flags update.
 */
private fun MutableState<Boolean>.getButtonClickable() = this.value

private fun MutableState<Boolean>.setButtonClickable(value: Boolean) {
    this.value = value
}

// Runs the action once and blocks further clicks for 500 ms.
private fun handleButtonClick(
    scope: CoroutineScope,
    buttonState: MutableState<Boolean>,
    action: () -> Unit
) {
    // A tap that arrives while the flag is false is dropped entirely, not queued. If action
    // throws, the re-enabling coroutine is never launched and the flag stays false.
    if (buttonState.getButtonClickable()) {
        // The flag is cleared before action runs, so anything action triggers synchronously
        // already sees the bar as disabled.
        buttonState.setButtonClickable(false)
        action()
        // For example, a tap at t=0 runs the action, taps up to t=500 ms are ignored, and the flag
        // returns to true once the delay ends, provided the scope has not been cancelled.
        scope.launch {
            delay(500)
            buttonState.setButtonClickable(true)
        }
    }
}
