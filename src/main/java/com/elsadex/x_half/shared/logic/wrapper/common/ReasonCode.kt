package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 事象コード
 */
enum class ReasonCode {
    /** 不明 or 発生しないはずのもの */
    REASON_UNKNOWN,
    /** アプリケーション内部の事象 */
    REASON_INTERNAL,
    /** ユーザー操作による事象 */
    REASON_USER_TRIGGER,
    /** SDK の失敗  */
    REASON_SDK_ERROR,
    /** ペアリング異常(相手カメラが接続中でない or カメラ接続中だが異なるデバイス名に対してペアリング要求している） */
    RESULT_SDK_PAIRING_ERROR,
    /** ファームアップデート失敗 */
    REASON_FW_UPDATE,

    /** 未接続・未connect状態のときにSDKの関数が呼ばれた */
    REASON_SDK_SEQUENCE,
    /** SDKへの指定値異常 */
    REASON_SDK_PARAM,
    /** 接続中のカメラに対してサポートしていない関数を呼び出し */
    REASON_SDK_INVALID_CAMERA,
    /** libxxx.soがロード出来ない */
    REASON_SDK_LOAD_LIB,
    /** アプリケーションの機能がカメラに対してサポートしていない関数を呼び出し */
    REASON_SDK_UNSUPPORTED,
    /** カメラがコマンドを受け付けない状態 */
    REASON_SDK_DEVICE_BUSY,
    /** カメラ本体内で画像の処理中 */
    REASON_SDK_USING_CAMERA,
    /** GPS信号無し */
    REASON_SDK_NO_GPS,
    /** 不正な画像ファイル */
    REASON_SDK_INVALID_IMAGE,
    /** 要求された動作が実施できなかった */
    REASON_SDK_CANNOT_COMPLETE_REQUEST,
    /** SDKエラー. カメラが要求された操作をサポートしていない場合にカメラから返却される */
    REASON_SDK_OPERATION_NOT_SUPPORTED_CONTINUE,
    /** SDKエラー. カメラが要求されたパラメータをサポートしていない場合にカメラから返却される */
    REASON_SDK_PARAMETER_NOT_SUPPORTED_CONTINUE,

    /**カメラとの接続に失敗, もしくはカメラからのディスプレイへの転送時に失敗  */
    REASON_SDK_COMMUNICATION,
    /** ディスプレイへの転送時に失敗  */
    REASON_SDK_TIMEOUT,
    /** カメラでの内部エラー */
    REASON_SDK_SYSTEM_ERROR,
    /** カメラでの内部エラー(モード) */
    REASON_SDK_MODE_SYSTEM_ERROR,
    /** カメラでの内部エラー(バージョン) */
    REASON_SDK_VERSION_SYSTEM_ERROR,
    /** メディアのストレージ容量が無い */
    REASON_SDK_STORE_FULL,
    /** メディアのライトプロテクトが有効 */
    REASON_SDK_PROTECT_CARD,
    /** サムネイル無し */
    REASON_SDK_NO_THUMBNAIL,
    /** メディアが異常, もしくは挿入されていない */
    REASON_SDK_STORE_NOT_AVAILABLE,
    /** SDKの内部エラー */
    REASON_SDK_INTERNAL,
    /** メモリー不足にてSDKの関数を実行できない */
    REASON_SDK_MEMORY_FULL,

    /** 通信タイムアウト */
    REASON_TIMEOUT,
    /** VPN接続失敗 */
    REASON_SOCKET_VPN_FAILED,
    /** ソケット生成失敗 */
    REASON_SOCKET_CREATE_FAILED,
    /** ソケット接続失敗 */
    REASON_SOCKET_CONNECT_FAILED,
    /** ソケットOpen失敗 */
    REASON_SOCKET_OPEN_FAILED,
    /** OpenSession失敗 */
    REASON_OPEN_SESSION_FAILED,
    /** プロパティ情報リスト取得失敗 */
    REASON_PROP_LIST_REQUEST_RETURNS_ERROR,

    /** 無効な値（パラメーター） */
    REASON_AP_ERROR_INVALID_VALUE,
    /** 短時間カメラ操作中にエラー発生 */
    REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME,
    /** 長時間カメラ操作中にエラー発生 */
    REASON_AP_ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME,
    /** 操作停止が必要なカメラ操作中にエラー発生 */
    REASON_AP_ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED,
    /** 初期化中にエラー発生 */
    REASON_AP_ERROR_DURING_INITIALIZATION,

    /** ファームアップデート失敗: 特に理由はない */
    REASON_FW_UPDATE_NG_NO_REASON,
    /** ファームアップデート失敗: カメラシステムが使用中 */
    REASON_FW_UPDATE_NG_SYSTEM_BUSY,
    /** ファームアップデート失敗: カメラのバッテリー残量が少ない */
    REASON_FW_UPDATE_NG_BATTERY_LOW,
    /** ファームアップデート失敗: 接続したファームデバイス名 */
    REASON_FW_UPDATE_NG_PRODUCT_NAME,
    /** ファームアップデート失敗: ファームファイル名の指定が不正 */
    REASON_FW_UPDATE_NG_FIRMWARE_FILE_NAME,
    /** ファームアップデート失敗: ファームファイルのサイズが異常 */
    REASON_FW_UPDATE_NG_FIRMWARE_FILE_SIZE,
    /** ファームアップデート失敗: ファームファイルのバージョンに異常あり */
    REASON_FW_UPDATE_NG_FIRMWARE_VERSION,
    /** ファームアップデート失敗: ファームのアップデートに伴う高温異常 */
    REASON_FW_UPDATE_NG_HIGH_TEMPERATURE,
    /** ファームアップデート失敗: メディア無し */
    REASON_FW_UPDATE_NG_NO_MEDIA,
    /** ファームアップデート失敗: アップデートキャンセル */
    REASON_FW_UPDATE_NG_USER_CANCEL,
    /** ファームアップデート失敗: ファームファイルが無い */
    REASON_FW_UPDATE_NG_NO_FIRMWARE_FILE_IN_MEDIA,

    /** カメラステートエラー: エラーは発生していない */
    REASON_CAMERA_STATE_NORMAL,
    /** カメラステートエラー: エラー停止が発生した */
    REASON_CAMERA_STATE_ERROR_TERMINATED,
    /** カメラステートエラー: プロパティにパラメータ異常が発生した */
    REASON_CAMERA_STATE_WRONG_PROPERTY_VALUE,
    /** カメラステートエラー: サポートされていないプロパティ状態になった */
    REASON_CAMERA_STATE_UNSUPPORTED_PROPERTY,
    /** カメラステートエラー: リクエストがスキップされた */
    REASON_CAMERA_STATE_REQUEST_SKIPPED,
    /** カメラステートエラー: JPEG処理エラーが発生した */
    REASON_CAMERA_STATE_JPEG_COMPRESSION_ERROR,
    /** カメラステートエラー: カードエラーが発生した */
    REASON_CAMERA_STATE_CARD_ERROR,
    /** カメラステートエラー: カードが装着されていない */
    REASON_CAMERA_STATE_NO_MEDIA,
}
