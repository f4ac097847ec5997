/*
 * Holds one snapshot of app-wide state: theme, radio and connection flags, firmware update
 * results, installed-app flags and the pending error dialog.
 */
package com.elsadex.x_half.shared.model

/**
 * equals and hashCode cover every constructor property, private and var ones included, so setting
 * a var in place changes both; only showErrorDialog and reasonCode have defaults.
 */
data class AppState(
    val theme: Theme,
    val bluetoothEnabled: Boolean,
    val locationEnabled: Boolean,
    val wifiEnabled: Boolean,
    val bleConnected: Boolean,
    val wlanConnected: Boolean,
    val needUpdateFirmware: Boolean,
    var deleteFirmwareFileFailed: Boolean,
    private var getUpdateFirmwareInfoFailed: Boolean,
    val isShowBluetoothConnecting: Boolean,
    val locationSyncEnabled: Boolean,
    private var isShowSystemError: Boolean,
    var isInstallXApp: Boolean,
    var isInstallInstaxLinkWide: Boolean,
    var isInstallInstaxminiLink: Boolean,
    var isInstallInstaxSquareLink: Boolean,
    var isShowAnimate: Boolean,
    val showErrorDialog: ErrorDialogType = ErrorDialogType.None,
    val reasonCode: InternalReasonCode = InternalReasonCode.REASON_UNKNOWN,
    val isCellularConnected: Boolean,
    val isNetWorkConnect: Boolean
)
