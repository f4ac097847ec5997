/*
 * Records a screen-view event when the connect-error dialog is shown.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 記錄 ConnectError dialog 的畫面顯示
 */
suspend fun notifyConnectErrorDialogScreen() {
    FFPostHogTool.notifyScreen("imageOrFilmAcquisition-ConnectError-dialog-01")
}
