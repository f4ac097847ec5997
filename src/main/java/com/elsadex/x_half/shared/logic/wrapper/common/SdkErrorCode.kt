package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * SDKエラーコード
 */
enum class SdkErrorCode(val value: Long) {
    /** 正常    */
    SDK_ERROR_NO_ERR (0x0000),
    /** 未接続・未connect状態のときにSDKの関数が呼ばれた    */
    SDK_ERROR_SEQUENCE (0x1001),
    /** SDKへの指定値異常    */
    SDK_ERROR_PARAM (0x1002),
    /** 接続中のカメラに対してサポートしていない関数を呼び出し    */
    SDK_ERROR_INVALID_CAMERA (0x1003),
    /** libxxx.soがロード出来ない    */
    SDK_ERROR_LOAD_LIB (0x1004),
    /** アプリケーションの機能がカメラに対してサポートしていない関数を呼び出し    */
    SDK_ERROR_UNSUPPORTED (0x1005),
    /** カメラがコマンドを受け付けない状態    */
    SDK_ERROR_BUSY (0x1006),
    /** カメラ本体内で画像の処理中    */
    SDK_ERROR_USING_CAMERA (0x1021),
    /** GPS信号無し    */
    SDK_ERROR_NO_GPS (0x1031),
    /** 不正な画像ファイル    */
    SDK_ERROR_INVALID_IMAGE (0x1041),
    /** 要求された動作が実施できなかった    */
    SDK_ERROR_CANNOT_COMPLETE_REQUEST (0x1051),
    /** カメラが要求された操作をサポートしていない場合にカメラから返却される    */
    SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE (0x1052),
    /** カメラが要求されたパラメータをサポートしていない場合にカメラから返却される    */
    SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE (0x1053),
    /** カメラとの接続に失敗、もしくはカメラへコマンド送信時に失敗    */
    SDK_ERROR_COMMUNICATION (0x2001),
    /** カメラからのディスプレイへの転送時に失敗    */
    SDK_ERROR_TIMEOUT (0x2002),
    /** カメラでの内部エラー    */
    SDK_ERROR_SYSTEM_ERROR (0x3001),
    /** メディアのストレージ容量が無い    */
    SDK_ERROR_STORE_FULL (0x3002),
    /** メディアのライトプロテクトが有効    */
    SDK_ERROR_PROTECT_CARD (0x3003),
    /** サムネイル無し    */
    SDK_ERROR_NO_THUMBNAIL (0x3004),
    /** メディアが異常、もしくは挿入されていない    */
    SDK_ERROR_STORE_NOT_AVAILABLE (0x3005),
    /** SDKの内部エラー    */
    SDK_ERROR_INTERNAL (0x9001),
    /** メモリー不足にてSDKの関数を実行できない    */
    SDK_ERROR_MEMORY_FULL (0x9002),
    /** 不明     */
    SDK_ERROR_UNKNOWN (0x9100);
}
