/*
 * Builds the settings drawer sheet, in the caller's column, as three parts. The first is a header
 * showing camera, Bluetooth and location-sync status. The second is an optional connect/settings
 * button with a firmware line. The third is a list of menu items. Status arrives as Lazy, State
 * and MutableState holders read during composition, and the branch they pick also starts a
 * matching notify call inside a LaunchedEffect. While localSettings.isFirstConnectedDevice is
 * true, mask boxes with empty click handlers cover everything except the pair item; the header
 * mask takes its height from bounds recorded by onGloballyPositioned. Menu taps go to action
 * builders given navigation and localNavigationState, or open a URL in a Custom Tab.
 */
package navigation.templates

import android.content.ActivityNotFoundException
import android.content.Context
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DrawerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.net.toUri
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.AppState
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import extension.toSettingDisplayText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import screens.common.Body1
import screens.common.Body3
import screens.common.Body4_red
import screens.common.ButtonLabel
import screens.common.Header3
import screens.common.Header4
import screens.common.getHiraginoKakuGothicPro
import styling.customScheme
import util.stringResource
import util.stringsUrl

// Content of the settings drawer sheet shown by OnePane.
@Composable
internal fun ColumnScope.OnePaneDrawerSheetContent(
    navigation: Navigation,
    isBluetoothOn: Lazy<Boolean>,
    hasConnectedDevice: Lazy<Boolean>,
    isNeedUpdate: Boolean,
    isNearByDevicesPermissionNeedGranted: Lazy<Boolean>,
    appState: State<AppState>,
    needToRepair: MutableState<Boolean>,
    needToRepairDevice: MutableState<String?>,
    locationSyncEnabled: Lazy<Boolean>,
    isLocationPermissionGranted: Lazy<Boolean>,
    isLocationServiceOn: Lazy<Boolean>,
    bluetoothConnected: Lazy<Boolean>,
    scope: CoroutineScope,
    localNavigationState: MutableState<NavigationState>,
    drawerStates: DrawerState,
    context: Context,
    showShareScreen: Boolean,
    isPrintAndGift: MutableState<Boolean>,
    isFrameDisplay: MutableState<String>,
    cameraUrl: String,
    fujifilmUrl: String,
    fujifilmUrlCom: String,
    intent: MutableState<Boolean>
) {
    // Bounds of the header column, used to size the tutorial mask over it
    val coordinates = remember { mutableStateOf(Rect.Zero) }
    // The outer Box stacks its children, so the tutorial mask added after the header column is
    // drawn over it at the Box's top-left corner.
    Box(modifier = Modifier.fillMaxWidth()) {
        // onGloballyPositioned stores the column's window-space bounds after every layout. Because
        // coordinates is state, the mask below recomposes with the new bottom value. Until the
        // first layout it is still Rect.Zero, so the mask starts at zero height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 28.dp)
                .onGloballyPositioned { coordinates.value = it.boundsInWindow() }
        ) {
            Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // The logo comes from the theme's custom scheme and is fitted into a fixed 110 by
                // 55 dp box.
                Image(
                    bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.x_half),
                    contentDescription = "4",
                    modifier = Modifier
                        .width(110.dp)
                        .height(55.dp)
                )
            }
            Spacer(modifier = Modifier.fillMaxWidth().height(20.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Both flags must be true for the normal camera picture. Example: Bluetooth off
                // with a registered device still shows camera_no_equipment.
                Image(
                    bitmap = ImageBitmap.imageResource(
                        id = if (isBluetoothOn.value && hasConnectedDevice.value) MaterialTheme.customScheme.camera
                        else MaterialTheme.customScheme.camera_no_equipment
                    ),
                    contentDescription = "4",
                    modifier = Modifier
                        .width(68.dp)
                        .height(40.dp)
                )
            }
            Spacer(modifier = Modifier
                .fillMaxWidth()
                .height(12.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
            ) {
                // Branch order sets priority. A missing nearby-devices permission wins over every
                // Bluetooth state, so even with Bluetooth on only the not-allowed text appears.
                // Each branch's LaunchedEffect starts when that branch enters composition and is
                // cancelled when it leaves.
                when {
                    isNearByDevicesPermissionNeedGranted.value -> {
                        // Bluetooth settings not allowed
                        LaunchedEffect(true) {
                            notifyBluetoothNoPermission()
                        }
                        Header4(
                            text = stringResource(id = R.string.menu_bluetooth_settings_not_allowed_a_01),
                            modifier = Modifier.alpha(alpha = 0.6f)
                        )
                    }

                    isBluetoothOn.value -> {
                        when {
                            hasConnectedDevice.value -> {
                                // appState.bleConnected decides here, not the bluetoothConnected
                                // parameter. Connected shows the camera name; otherwise the repair
                                // or searching state is shown.
                                if (appState.value.bleConnected) {
                                    Header3(
                                        text = navigation.events.dataRepository.localSettings.connectingCameraName,
                                        modifier = Modifier,
                                        color = MaterialTheme.customScheme.colorGray6
                                    )

                                    // Keyed on isNeedUpdate: when that value changes while this
                                    // branch is shown, the running call is cancelled and a new one
                                    // starts with the new value.
                                    LaunchedEffect(isNeedUpdate) {
                                        notifyBluetoothConnecting(isNeedUpdate)
                                    }
                                } else {
                                    when {
                                        // needToRepair is only consulted while the BLE link is
                                        // down. While connected, the camera name above is shown
                                        // even if needToRepair is set.
                                        needToRepair.value -> {
                                            // Only the name of the camera that needs re-pairing
                                            val deviceName = needToRepairDevice.value ?: ""

                                            Header3(
                                                text = deviceName,
                                                modifier = Modifier,
                                                color = MaterialTheme.customScheme.colorGray6
                                            )
                                        }
                                        else -> {
                                            // While searching, the row holds empty text;
                                            // notifyBluetoothSearchingScreen is the only other
                                            // thing this state does.
                                            Header4(
                                                text = "",
                                                modifier = Modifier.alpha(alpha = 0.6f),
                                                color = MaterialTheme.customScheme.colorGray6
                                            )

                                            LaunchedEffect(true) {
                                                notifyBluetoothSearchingScreen()
                                            }
                                        }
                                    }
                                }
                            }
                            else -> {
                                // Bluetooth is on but no camera is paired
                                LaunchedEffect(true) {
                                    notifyUnpairingScreen()
                                }
                                // Shown when Bluetooth is on and no camera is registered, dimmed
                                // to 0.6 alpha like the other not-ready messages.
                                Header4(
                                    text = stringResource(id = R.string.menu_bluetooth_not_paired_a_01),
                                    modifier = Modifier.alpha(alpha = 0.6f),
                                    color = MaterialTheme.customScheme.colorGray6
                                )
                            }
                        }
                    }
                    else -> {
                        // Bluetooth settings off
                        LaunchedEffect(true) {
                            notifyBluetoothOffScreen()
                        }
                        Header4(
                            text = stringResource(R.string.menu_bluetooth_settings_off_a_01),
                            modifier = Modifier.alpha(0.6f),
                            color = MaterialTheme.customScheme.colorGray6
                        )
                    }
                }
            }
            // The second status block needs the same three conditions as the hasConnectedDevice
            // branch above. Example: Bluetooth on and a device registered, but the permission
            // still needed, shows only the not-allowed header and nothing from this block.
            if (isBluetoothOn.value && hasConnectedDevice.value && !isNearByDevicesPermissionNeedGranted.value) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(18.dp)
                )
                // The repair alert replaces the Bluetooth row only while the BLE link is down;
                // with bleConnected true the normal row wins even if needToRepair is set.
                // notifyDetectionCameraRedScreen runs once per entry into this branch.
                if (!appState.value.bleConnected && needToRepair.value) {
                    LaunchedEffect(true) {
                        notifyDetectionCameraRedScreen()
                    }
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            bitmap = ImageBitmap.imageResource(id = R.drawable.icn_alert),
                            contentDescription = "icn_alert",
                            modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .align(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = stringResource(R.string.C10_09AF_001_xhalf),
                            color = MaterialTheme.customScheme.colorAlert,
                            fontSize = 13.sp,
                            fontFamily = getHiraginoKakuGothicPro()
                        )
                    }
                } else {
                    // Icon and label both follow appState.bleConnected, so they always agree: the
                    // enabled icon with the connected text, or the disabled icon with the
                    // not-connected text.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            bitmap = ImageBitmap.imageResource(
                                id = if (appState.value.bleConnected) MaterialTheme.customScheme.bluetooth_enabled
                                else MaterialTheme.customScheme.bluetooth_disabled
                            ),
                            contentDescription = "4",
                            modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .align(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.width(4.dp))

                        Body3(
                            text = stringResource(
                                id = if (appState.value.bleConnected) {
                                    R.string.menu_bluetooth_connected_a_01
                                } else {
                                    R.string.menu_bluetooth_not_connected_a_01
                                }
                            ),
                            modifier = Modifier.wrapContentWidth(),
                            color = MaterialTheme.customScheme.colorGray6
                        )
                    }
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(8.dp)
                )
                // The location-sync row is only composed while appState reports a BLE connection.
                if (appState.value.bleConnected) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon has three states, checked in order. Sync off gives
                        // close_position whatever the permission and service. Sync on with both
                        // the permission granted and the location service on gives open_position.
                        // Sync on with either one missing gives no_permission_position. Example:
                        // sync on, permission granted, service off picks no_permission_position.
                        Image(
                            bitmap = ImageBitmap.imageResource(
                                id = if (!locationSyncEnabled.value) {
                                    MaterialTheme.customScheme.close_position
                                } else {
                                    if (isLocationPermissionGranted.value && isLocationServiceOn.value) {
                                        MaterialTheme.customScheme.open_position
                                    } else {
                                        MaterialTheme.customScheme.no_permission_position
                                    }
                                }
                            ),
                            contentDescription = "4",
                            modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .align(Alignment.CenterVertically)
                        )
                        Spacer(modifier = Modifier.width(4.dp))

                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // The text follows the same three-way choice as the icon. weight(0.5f)
                            // keeps it to half of the inner row when the red hint takes the other
                            // half.
                            Body3(
                                text = if (!locationSyncEnabled.value) {
                                    stringResource(id = R.string.menu_location_camera_off_01)
                                } else {
                                    if (isLocationPermissionGranted.value && isLocationServiceOn.value) {
                                        stringResource(id = R.string.menu_location_synchronizing_01)
                                    } else {
                                        stringResource(id = R.string.menu_location_camera_on_settings_not_allowed_01)
                                    }
                                },
                                modifier = Modifier.weight(0.5f),
                                color = MaterialTheme.customScheme.colorGray6
                            )

                            // The hint appears exactly when the icon shows no_permission_position.
                            // It starts another notifyBluetoothConnecting effect keyed on
                            // isNeedUpdate, separate from the one in the header branch. Both
                            // branches require a BLE connection, a registered device and Bluetooth
                            // on, so both effects can be active at once.
                            if (locationSyncEnabled.value && (!isLocationPermissionGranted.value
                                        || !isLocationServiceOn.value)
                            ) {
                                LaunchedEffect(isNeedUpdate) {
                                    notifyBluetoothConnecting(isNeedUpdate)
                                }
                                Spacer(modifier = Modifier.width(8.dp))
                                // Service off is checked first, so with the service off and the
                                // permission missing only the _03 message shows. The _02 message
                                // needs the service on and the permission missing.
                                if (!isLocationServiceOn.value)
                                    Body4_red(
                                        text = stringResource(id = R.string.menu_location_camera_on_settings_not_allowed_03),
                                        modifier = Modifier.weight(0.5f)
                                    ) else if (!isLocationPermissionGranted.value) {
                                    Body4_red(
                                        text = stringResource(id = R.string.menu_location_camera_on_settings_not_allowed_02),
                                        modifier = Modifier.weight(0.5f)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // The tutorial mask is drawn after the header column in the same Box, so it lies on top,
        // and its empty clickable swallows taps meant for the header. Its height is the header's
        // bottom edge measured from the top of the window, run through pixelToDp.
        if (navigation.events.dataRepository.localSettings.isFirstConnectedDevice) {
            // Tutorial mask over the header
            Box(
                modifier = Modifier
                    .background(MaterialTheme.customScheme.colorSettingsMask)
                    .fillMaxWidth()
                    .height(pixelToDp(coordinates.value.bottom).dp)
                    .clickable { }
            )
        }
    }

    // The button section is skipped during the tutorial and in one other case: permission present,
    // Bluetooth on, no registered device and no repair pending. Example: Bluetooth off with no
    // device still shows it, because !isBluetoothOn alone satisfies the condition.
    if (!navigation.events.dataRepository.localSettings.isFirstConnectedDevice && (hasConnectedDevice.value
                || !isBluetoothOn.value
                || isNearByDevicesPermissionNeedGranted.value
                || needToRepair.value)
    ) {
        Spacer(
            modifier = Modifier
                .height(15.dp)
                .fillMaxWidth()
        )
        Box(
            modifier = Modifier
                .fillMaxWidth()
        ) {
            // The border is colorGray_3 when Bluetooth is on, bluetoothConnected is false and no
            // repair is pending, and colorGray_5 otherwise; this condition does not look at the
            // permission flag. Clicks are disabled only when Bluetooth is on, bluetoothConnected
            // is false, no permission is needed and no repair is pending. MenuClickAction receives
            // the state holders themselves rather than their current values.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 28.dp, end = 28.dp)
                    .align(Alignment.BottomCenter)
                    .border(
                        1.dp,
                        if (isBluetoothOn.value && !bluetoothConnected.value && !needToRepair.value) {
                            MaterialTheme.customScheme.colorGray_3
                        } else {
                            MaterialTheme.customScheme.colorGray_5
                        }
                    )
                    .clickable(
                        enabled = !isBluetoothOn.value
                                || bluetoothConnected.value
                                || isNearByDevicesPermissionNeedGranted.value
                                || needToRepair.value,
                        onClick = MenuClickAction(
                            scope, navigation, localNavigationState, isNearByDevicesPermissionNeedGranted,
                            drawerStates, needToRepair, isBluetoothOn, appState, bluetoothConnected,
                        )
                    )
            ) {
                // The label has a set priority: permission needed, then repair (only with
                // Bluetooth on and the BLE link down), then Bluetooth on, then Bluetooth off.
                // Example: permission needed with Bluetooth off shows the not-allowed label, not
                // the off label. The modifier comes from a lambda invoked in place; its true case
                // adds 0.3 alpha under the same condition that disables the click.
                ButtonLabel(
                    text = if (isNearByDevicesPermissionNeedGranted.value)
                        stringResource(id = R.string.menu_bluetooth_settings_not_allowed_a_02)
                    else if (needToRepair.value && isBluetoothOn.value && !appState.value.bleConnected)
                        stringResource(id = R.string.C10_09AF_002_xhalf)
                    else if (isBluetoothOn.value) stringResource(id = R.string.menu_top_02)
                    else stringResource(id = R.string.menu_bluetooth_settings_off_a_02),
                    modifier = {
                        when (isBluetoothOn.value && !bluetoothConnected.value
                                && !isNearByDevicesPermissionNeedGranted.value && !needToRepair.value
                        ) {
                            true -> Modifier
                                .padding(start = 3.dp, top = 6.dp, end = 3.dp, bottom = 6.dp)
                                .alpha(alpha = 0.3f)
                                .align(Alignment.Center)

                            false -> Modifier
                                .padding(start = 3.dp, top = 6.dp, end = 3.dp, bottom = 6.dp)
                                .align(Alignment.Center)
                        }
                    }(),
                    color = MaterialTheme.customScheme.colorGray6
                )
            }
            // The update badge needs both bluetoothConnected and isNeedUpdate. The weighted spacer
            // pushes it right, and the 24 dp end spacer places it from 34 to 24 dp in from the
            // right edge, across the button border that lies 28 dp in. The Row starts at the Box's
            // top, so the badge sits over the button's top-right corner.
            if (bluetoothConnected.value && isNeedUpdate) {
                Row {
                    Spacer(modifier = Modifier.weight(1f))
                    Image(
                        bitmap = ImageBitmap.imageResource(id = MaterialTheme.customScheme.badge_large),
                        contentDescription = "4",
                        modifier = Modifier
                            .width(10.dp)
                            .height(10.dp)
                    )

                    Spacer(modifier = Modifier.width(24.dp))
                }
            }
        }
        // The counts are remembered across recompositions and start at 0. Until loadFirmwareVersionParts
        // reports back, the text below shows zeros.
        val firstCountState = remember { mutableIntStateOf(0) }
        // Both counters are remembered inside this if-block. When the button section leaves
        // composition, for example when the tutorial starts, they are dropped and start again at
        // 0.
        val secondCountState = remember { mutableIntStateOf(0) }
        val firstCount by firstCountState
        val secondCount by secondCountState
        // The firmware line needs the permission present, Bluetooth on and bluetoothConnected
        // true. A registered but disconnected device shows the button without this line.
        if (!isNearByDevicesPermissionNeedGranted.value
            && isBluetoothOn.value
            && bluetoothConnected.value
        ) {
            // loadFirmwareVersionParts receives the MutableState holders, not their values, so
            // whatever it writes into them recomposes the text below. The key true means one call
            // per entry into this block.
            LaunchedEffect(true) {
                loadFirmwareVersionParts(navigation, localNavigationState, firstCountState, secondCountState)
            }
            Box(
                modifier = Modifier
                    .padding(start = 28.dp, top = 4.dp, end = 28.dp)
            ) {
                // The two counts fill the arguments of the menu_top_04 format string, using the
                // default locale, and the result is appended to the menu_top_03 text.
                Body1(
                    stringResource(id = R.string.menu_top_03) + String.format(stringResource(id = R.string.menu_top_04), firstCount, secondCount),
                    Modifier,
                    false,
                    Int.MAX_VALUE,
                    MaterialTheme.customScheme.colorGray6
                )
            }
            SpacerItem()
        }
    }
    // This 8 dp strip takes the mask colour during the tutorial, so there is no unmasked gap
    // between the header mask and the masks further down.
    Spacer(
        modifier = Modifier
            .height(8.dp)
            .fillMaxWidth()
            .background(
                if (navigation.events.dataRepository.localSettings.isFirstConnectedDevice) {
                    MaterialTheme.customScheme.colorSettingsMask
                } else {
                    MaterialTheme.customScheme.colorBg_1
                }
            )
    )
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // IntrinsicSize.Min gives this Box the pair item's minimum intrinsic height. The
        // fillMaxHeight side strips below then match the item instead of growing without limit.
        Box(
            modifier = Modifier
                .height(IntrinsicSize.Min)
        ) {
            // The pair item is the one entry left tappable in the middle during the tutorial; its
            // handler is built by BluetoothPairingPermissionsAction from the navigation objects.
            ItemScreen(
                title = stringResource(id = R.string.menu_top_pair),
                rightLabel = "",
                rightViewMore = true,
                onClick = BluetoothPairingPermissionsAction(navigation, localNavigationState),
            )
            // During the tutorial, two 14 dp mask strips at the left and right edges frame the
            // pair item, with a weighted spacer between them. Their empty clickables take taps on
            // the edges while the middle of the item still gets its own.
            if (navigation.events.dataRepository.localSettings.isFirstConnectedDevice) {
                Row {
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.customScheme.colorSettingsMask)
                            .clickable { }
                            .width(14.dp)
                            .fillMaxHeight()
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    Box(
                        modifier = Modifier
                            .background(MaterialTheme.customScheme.colorSettingsMask)
                            .clickable { }
                            .width(14.dp)
                            .fillMaxHeight()
                    )
                }
            }
        }
        Box {
            Column(modifier = Modifier
                .fillMaxWidth()) {
                // The enabled flag is read from localSettings.hasConnectedDevice directly, not
                // from the hasConnectedDevice Lazy parameter that the header uses.
                ItemScreenIsEnable(
                    isEnable = navigation.events.dataRepository.localSettings.hasConnectedDevice,
                    title = stringResource(id = R.string.menu_top_unpair),
                    rightLabel = "",
                    onClick = CameraDeleteAction(navigation, localNavigationState),
                )
                SpacerItem()
                // The right label renders the current appState theme through toSettingDisplayText,
                // which needs the context.
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_theme),
                    rightLabel = appState.value.theme.toSettingDisplayText(context),
                    rightViewMore = true,
                    onClick = ThemeAction(navigation, localNavigationState),
                )
                // The right label is the isFrameDisplay string as given by the caller.
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_frame),
                    rightLabel = isFrameDisplay.value,
                    rightViewMore = true,
                    onClick = FrameDisplayAction(navigation, localNavigationState),
                )
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_settings),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = AppSettingAction(navigation, localNavigationState),
                )
                // The right label switches between the edit and share texts based on
                // showShareScreen.
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_sharing_setting),
                    rightLabel = if(showShareScreen) stringResource(id = R.string.menu_share_settings_edit) else stringResource(id = R.string.menu_share_settings_share),
                    rightViewMore = true,
                    onClick = ShareSettingAction(navigation, localNavigationState),
                )
                SpacerItem()
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_privacy),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = PrivacyAndSecurityAction(navigation, localNavigationState),
                )
                SpacerItem()
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_xhalfcamera_quick),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = HowToUseCameraAction(navigation, localNavigationState),
                )
                // The link opens in a Custom Tab. An ActivityNotFoundException is caught and
                // dropped, so when no app can show the URL the tap has no visible effect. The same
                // pattern is used for the fujifilmUrl and fujifilmUrlCom items.
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_xhalfcamera_om),
                    rightLabel = "",
                    rightViewMore = false,
                    onClick = {
                        try { CustomTabsIntent.Builder().build().launchUrl(context, cameraUrl.toUri()) } catch (e: ActivityNotFoundException) { } },
                )
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_app),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = ShowUsageInfoAction(navigation, localNavigationState),
                )
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_activity_record),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = ActivityRecordAction(navigation, localNavigationState),
                )
                SpacerItem()
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp))
                // The resource id is passed through stringsUrl before the string is looked up.
                ItemScreen(
                    title = stringResource(id = stringsUrl(R.string.menu_top_contact)),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = InquiryAction(navigation, localNavigationState),
                )
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_qa),
                    rightLabel = "",
                    rightViewMore = false,
                    onClick = {
                        try { CustomTabsIntent.Builder().build().launchUrl(context, fujifilmUrl.toUri()) } catch (e: ActivityNotFoundException) { } },
                )
                // The print item exists only when the stored residence country is Country.Japan.
                // Tapping it only sets isPrintAndGift to true, which the caller holds and
                // observes.
                if (navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan) {
                    ItemScreen(
                        title = stringResource(id = stringsUrl(R.string.menu_top_print)),
                        rightLabel = "",
                        rightViewMore = false,
                        onClick = { isPrintAndGift.value = true },
                    )
                }
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_fujifilmx),
                    rightLabel = "",
                    rightViewMore = false,
                    onClick = {
                        try { CustomTabsIntent.Builder().build().launchUrl(context, fujifilmUrlCom.toUri()) } catch (e: ActivityNotFoundException) { }
                    },
                )
                SpacerItem()
                // The title depends on intent.value. InstallXAppAction gets the same MutableState
                // along with the context.
                ItemScreen(
                    title = if(intent.value) stringResource(id = R.string.menu_top_xapp) else stringResource(id = R.string.menu_top_install_xapp),
                    rightLabel = "",
                    rightViewMore = false,
                    onClick = InstallXAppAction(context, navigation, localNavigationState, intent),
                )

                SpacerItem()
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_t_and_c),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = AgreementAction(navigation, localNavigationState),
                )
                ItemScreen(
                    title = stringResource(id = R.string.menu_top_p_p),
                    rightLabel = "",
                    rightViewMore = true,
                    onClick = AgreementAlternateAction(navigation, localNavigationState),
                )
            }
            // The tutorial overlay is added after the menu column in the same Box and fills its
            // width and height. Every item below the pair row is therefore covered, and the
            // overlay's empty clickable takes their taps.
            if (navigation.events.dataRepository.localSettings.isFirstConnectedDevice) {
                // notifyScreen is called directly during composition, not inside an effect. It
                // fires on each recomposition of this scope while the drawer is open and the
                // tutorial is active.
                if (drawerStates.isOpen) {
                    FFPostHogTool.notifyScreen("menu-pairingTutorial-01")
                }
                // Pairing tutorial overlay pointing at the pair item
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth()
                        .background(MaterialTheme.customScheme.colorSettingsMask)
                        .clickable { }
                ) {
                    // The hint sits at the top of the overlay: an arrow image 90 dp in from the
                    // start and 10 dp down, then the tutorial text below it.
                    Column {
                        Row(
                            modifier = Modifier.padding(start = 90.dp, top = 10.dp)
                        ) {
                            // painterResource is used here instead of imageResource, and the image
                            // is fixed at 60 by 84 dp.
                            Image(
                                painter = painterResource(id = MaterialTheme.customScheme.left_arrow),
                                contentDescription = null,
                                modifier = Modifier
                                    .width(60.dp)
                                    .height(84.dp)
                            )
                        }
                        Header3(
                            text = stringResource(id = R.string.galbum_unpaired_menu_01),
                            modifier = Modifier.padding(start = 80.dp, top = 15.dp, end = 70.dp)
                        )
                    }
                }
            }
        }
    }
    // A fixed 37 dp space closes the sheet below the last menu item.
    Spacer(modifier = Modifier
        .fillMaxWidth()
        .height(37.dp))
}

/**
 * Visible and Hidden are the only two cases, and each is a singleton that fixes value to true or
 * false. The value is private, so code outside the class can tell the cases apart only by type.
 */
sealed class BaoVisibility(private val value: Boolean) {
    object Visible : BaoVisibility(true)
    object Hidden : BaoVisibility(false)
}
