package com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer

/**
 * 各エラータイプ
 * NETWORK_UNABLE ネットワークのエラー
 * INSUFFICIENT_MEMORY メモリ容量が少ない
 * FAILED_SAVE_FIRMWARE ファームウェア保存先の作成またはフォルダーIDの取得に失敗
 * FW_DOWNLOAD_BLE_DISCONNECTED BLE切断のため、ダウンロード失敗
 * FW_DOWNLOAD_SYSTEM_ERROR Downloadのレスポンスがエラーだったため、ダウンロード失敗
 * FW_TRANSFER_WLAN_DISCONNECTED Wi-Fi切断のため、転送失敗
 * FW_TRANSFER_FAILED Wi-Fiを繋いでも、カメラにダウンロード失敗
 * FW_UPDATE_NG_NO_REASON 理由なし
 * FW_UPDATE_NG_SYSTEM_BUSY システムがビジー状態
 * FW_UPDATE_NG_BATTERY_LOW バッテリーが低下している
 * FW_UPDATE_NG_PRODUCT_NAME 異なる機種
 * FW_UPDATE_NG_FIRMWARE_FILE_NAME ファイル名が異なる
 * FW_UPDATE_NG_FIRMWARE_FILE_SIZE ファイルがない/サイズ0
 * FW_UPDATE_NG_FIRMWARE_VERSION バージョンが同じ
 * FW_UPDATE_NG_HIGH_TEMPERATURE 過熱中
 * FW_UPDATE_NG_NO_MEDIA メディアが挿入されていない
 * FW_UPDATE_NG_USER_CANCEL ユーザ操作でキャンセルされた
 * FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA ファームウェアファイルがない
 */
enum class FirmwareUpdateErrorType {
    NETWORK_UNABLE,
    INSUFFICIENT_MEMORY,
    FAILED_SAVE_FIRMWARE,
    /**
     * Failures while downloading the firmware to the phone start here, one entry for a lost BLE
     * link and one for an error download response.
     */
    FW_DOWNLOAD_BLE_DISCONNECTED,
    FW_DOWNLOAD_SYSTEM_ERROR,
    /**
     * Failures sending the downloaded file to the camera over Wi-Fi, split by whether the Wi-Fi
     * link itself dropped.
     */
    FW_TRANSFER_WLAN_DISCONNECTED,
    FW_TRANSFER_FAILED,
    /**
     * Entries from here on are the reasons the update itself was refused, kept apart from the
     * download and transfer failures above.
     */
    FW_UPDATE_NG_NO_REASON,
    FW_UPDATE_NG_SYSTEM_BUSY,
    FW_UPDATE_NG_BATTERY_LOW,
    FW_UPDATE_NG_PRODUCT_NAME,
    FW_UPDATE_NG_FIRMWARE_FILE_NAME,
    FW_UPDATE_NG_FIRMWARE_FILE_SIZE,
    FW_UPDATE_NG_FIRMWARE_VERSION,
    FW_UPDATE_NG_HIGH_TEMPERATURE,
    FW_UPDATE_NG_NO_MEDIA,
    FW_UPDATE_NG_USER_CANCEL,
    FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA,
}
