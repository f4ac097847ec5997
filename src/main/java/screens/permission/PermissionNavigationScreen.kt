/*
 * Shows a permission explanation screen with a title, description, illustration and hint text, and
 * one bottom button that either asks for the permission or opens the app settings. Two pieces of
 * state drive it: whether the denied layout is shown, and whether the button has been pressed at
 * least once. After a press, each return to RESUMED checks the grant for the given permission
 * type, calls onBackToTop if it is still missing, and switches to the denied layout. The denied
 * layout changes the button label, shrinks the padding and adds a cancel link.
 */
package screens.permission

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.common.Body2
import screens.common.ButtonLabel
import screens.common.Header1
import styling.customScheme
import util.PermissionUtil
import util.stringResource

/**
 * The three button labels default to string resources read when the composable is called, so
 * callers pass them only to replace the nearby-device wording.
 */
@Composable
fun PermissionNavigationScreen(
    isPermissionAlreadyCheck: Boolean,
    title: String,
    description: String,
    image: Painter,
    navigation: String,
    onBackToTop: () -> Unit = {},
    requestPermissions: () -> Unit = {},
    openAppInfoSetting: () -> Unit = {},
    permissionType: PermissionType = PermissionType.ELSE,
    nextButtonResource: String = stringResource(R.string.permission_nearby_initial_android12_next),
    openInfoButtonResource: String = stringResource(R.string.permission_nearby_rejected_android12_open),
    cancelButtonResource: String = stringResource(R.string.permission_nearby_rejected_android12_cancel)
) {
    // Seeded once from isPermissionAlreadyCheck; because remember has no key, a later change of
    // that parameter does not reset it.
    var permissionDenied by remember {
        mutableStateOf(isPermissionAlreadyCheck)
    }
    // Stays false until the button is pressed, so the resume check below does nothing on the first
    // RESUMED after the screen appears.
    var permissionAlreadyCheck by remember {
        mutableStateOf(false)
    }

    val owner = LocalLifecycleOwner.current

    LaunchedEffect(key1 = owner) {
        // repeatOnLifecycle reruns the block every time the owner reaches RESUMED, for example
        // after returning from the system permission dialog or the settings screen, and cancels it
        // when the owner drops below that state.
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {

            if (permissionAlreadyCheck) {
                when(permissionType) {
                    PermissionType.ELSE -> {
                        permissionDenied = true
                    }

                    // For NEAR_BY and NOTIFICATION, a permission that is still not granted after
                    // the user comes back triggers onBackToTop; a granted one only falls through
                    // to the flag below.
                    PermissionType.NEAR_BY -> {
                        // 権限が許可されているか確認する
                        val granted = PermissionUtil.isBlueToothPermissionGranted()
                        // 権限が許可されていない場合は、トップに戻る
                        if (!granted) {
                            onBackToTop()
                        }
                    }

                    PermissionType.NOTIFICATION -> {
                        val granted = PermissionUtil.isNotificationPermissionGranted()
                        if (!granted) {
                            onBackToTop()
                        }
                    }

                }

                // Set for every type after any press, so once the user has returned from the
                // dialog or settings, the denied layout stays shown even if access was granted.
                permissionDenied = true
            }
        }
    }

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        LazyColumn(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.customScheme.colorBg_1)
                .padding(start = 20.dp, end = 16.dp)

        ) {
            item {
                Header1(title, modifier = Modifier.padding(top = 36.dp))

                Spacer(modifier = Modifier.height(16.dp))

                Body2(description, modifier = Modifier)

                Box(
                    modifier = Modifier.fillMaxWidth().height(216.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // A null contentDescription marks the illustration as decorative for
                    // accessibility services.
                    Image(
                        painter = image,
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth().align(Alignment.Center),
                    )
                }

                Body2(navigation, modifier = Modifier)
            }
        }

        // Before the first press, with isPermissionAlreadyCheck false, the padding is 44.dp on
        // every side and the label is nextButtonResource; in the denied state it becomes 24.dp,
        // the label becomes openInfoButtonResource and the cancel link appears.
        val bottomPadding = if (permissionDenied) 24.dp else 44.dp

        // buttonのテキスト変更
        val buttonText = if (permissionDenied) {
            openInfoButtonResource
        } else {
            nextButtonResource
        }

        Box(modifier =
        Modifier.fillMaxSize()
            .padding(bottomPadding),
                contentAlignment = Alignment.BottomCenter) {

            // The button's action depends on the isPermissionAlreadyCheck parameter, while only
            // its label and the cancel link follow permissionDenied.
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {

                // buttonの作成
                Button(
                    onClick = {
                        if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.firstPhotoShoot) {
                            // Sends the analytics screen event only while the firstPhotoShoot
                            // setting is true, then clears that setting so later presses skip the
                            // event.
                            FFPostHogTool.notifyScreen("starting-autority-01-001")
                            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.firstPhotoShoot = false
                        }
                        if (isPermissionAlreadyCheck) {
                            // app設定画面を開く
                            openAppInfoSetting()
                        } else {
                            // 権限取得ダイアログを呼び出す
                            requestPermissions()
                        }
                        // 権限ダイアログを一度出せているか確認するフラグ
                        permissionAlreadyCheck = true
                    },
                    modifier = Modifier.width(200.dp)
                        .align(Alignment.CenterHorizontally),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.customScheme.colorBg_1
                    ),
                    border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
                ) { ButtonLabel(buttonText, modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)) }

                // permission denied
                if (permissionDenied) {
                    // The cancel link appears only in the denied state, and tapping it calls
                    // onBackToTop whatever the permission type.
                    Spacer(modifier = Modifier.height(8.dp))
                    Body2(
                        cancelButtonResource,
                        modifier = Modifier.align(Alignment.CenterHorizontally).clickable(onClick = {
                            onBackToTop()
                        }),
                        color = MaterialTheme.customScheme.colorText_2
                    )
                }

            }
        }

    }
}
