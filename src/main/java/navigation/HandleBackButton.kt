/*
 * Handles the Android back key for the current screen, depending on which screen is shown. It can
 * go up one screen, ignore the press, cancel a connection, jump to the start list or exit the app.
 * A shared counter on DKMPApp.InternetConnectivityState records whether a first back press on a
 * top-level screen was already seen. The first press shows a toast and analytics events and raises
 * the counter, and a later press while it is above 1 logs usage times and ends the process. Every
 * other branch resets the counter to 1, so the exit always needs two presses in a row.
 */
package navigation

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.SaveableStateHolder
import androidx.lifecycle.viewmodel.compose.viewModel

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.NavigationState
import com.elsadex.x_half.shared.viewmodel.screens.Screen

import kotlin.system.exitProcess

import screens.common.postValue

import unnamed.ConnectViewModel

import util.stringResource

@Composable
fun Navigation.HandleBackButton(
    saveableStateHolder: SaveableStateHolder,
    localNavigationState: MutableState<NavigationState>,
    screen: Screen,
    model: ConnectViewModel = viewModel()
) {
    // The text is looked up here, during composition, so the back callback only captures the
    // finished string.
    val toastText = stringResource(R.string.android_back_key_exit_msg)
    /**
     * AndroidのBackキーをタップした時の挙動を制御する。
     */
    FFLog.d("common", "HandleBackButton: $screen")
    // While nextBackQuitsApp is true the handler is disabled, and the press is left to the default
    // back handling.
    BackHandler(enabled = !localNavigationState.value.nextBackQuitsApp) {
        FFLog.d("common", "BackHandler: ${screen}${DKMPApp.InternetConnectivityState.count}")
        when (screen) {
            Screen.BluetoothPairing -> {
                //接続中の場合は成功を待ち続けるのを処理中断
                DKMPApp.InternetConnectivityState.count=1
                // The counter is reset before the Bluetooth connection is stopped and the app goes
                // up one screen.
                FFSdkWrapperAndroidManager.stopBTConnection()
                //ひとつ前のページに戻る
                this.navigateUp(saveableStateHolder, localNavigationState)
            }
            // これらの画面では、内部処理が完了するまではルーチンにより画面遷移が行われるため、戻る操作では遷移しない
            Screen.BluetoothPairingPermissionsChecker, Screen.WlanConnectPermissionsChecker,
            Screen.BluetoothPairSuccess, Screen.WlanConnectSuccess,
            Screen.FirmwareTransfer, Screen.Ending, Screen.SystemError -> {
                // On these screens the press only re-arms the exit counter.
                DKMPApp.InternetConnectivityState.count=1
            }
            Screen.WlanConnecting -> {
                //接続中の場合は成功を待ち続けるのを処理中断
                DKMPApp.InternetConnectivityState.count=1
                // This stays on the current screen, since navigateUp is not called here.
                model.disconnectWLAN()
            }
            // The start list is chosen by startPageGallery: true goes to TopPhotoList, false goes
            // to TopAlbumList.
            Screen.WlanConnectFail, Screen.BluetoothPairFail -> {
                //gallery/album のトップに戻る
                this.navigationProcessor(localNavigationState)(
                    if (this.events.dataRepository.localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList,null
                )
                DKMPApp.InternetConnectivityState.count=1
            }
            // This uses the same start-list destination as the failure screens above.
            Screen.FirmwareUpdate -> {
                this.navigationProcessor(localNavigationState)(
                    if (this.events.dataRepository.localSettings.startPageGallery) Screen.TopPhotoList else Screen.TopAlbumList,null
                )
                DKMPApp.InternetConnectivityState.count=1
            }
            // For example, at count 1 the toast shows and the count becomes 2, and the next press
            // sees 2, which is above 1, so the app exits.
            Screen.Welcome,Screen.Terms,Screen.TopPhotoList,Screen.TopAlbumList,Screen.CountrySetting,Screen.AnalyzingInfo -> {
                //WelcomeやTOp画面で使用されている時は「アプリを終了しますか？」を表示する
                if (DKMPApp.InternetConnectivityState.count<=1) {
                    //画面表示
                    when (screen) {
                        Screen.TopPhotoList -> {
                            FFPostHogTool.notifyScreen("gallery-top-01snackbar")
                        }
                        Screen.TopAlbumList -> {
                            // The event name embeds this value, so a value of 2 gives
                            // "album-top-01-2snackbar".
                            val albumTypeSelection = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.calculateIntValueForPostHog
                            FFPostHogTool.notifyScreen("album-top-01-${albumTypeSelection}snackbar")
                        }
                        Screen.Welcome -> {
                            FFPostHogTool.notifyScreen("starting_setupComplete-01snackbar")
                        }
                        else -> {}
                    }
                    // This is sent for all six screens, after any screen-specific event.
                    FFPostHogTool.notifyScreen("confitmAppTerminat-01")//アプリを終了するかどうかの意思表明画面
                    postValue(toastText)
                    //カウントアップ
                    DKMPApp.InternetConnectivityState.count++
                } else {
                    // 利用時間をPostHogへおくる
                    DKMPApp.InternetConnectivityState.count=1
                    // The flag is written before exitProcess(0), since that call does not return.
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSafeExitProcess = true
                    FFPostHogTool.xhalfTerminatePostHog(
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopGallery,
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopAlbum)
                    // アプリを終了します
                    exitProcess(0)
                }
            }
            else -> {
                //カウントをリセットして前の画面に戻る
                DKMPApp.InternetConnectivityState.count=1
                // Any screen not listed above simply goes back one screen.
                this.navigateUp(saveableStateHolder, localNavigationState)
            }
        }
    }
}
