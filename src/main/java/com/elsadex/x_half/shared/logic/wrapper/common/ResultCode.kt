package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 結果コード
 */
enum class ResultCode {
    /** 成功 */
    RESULT_SUCCESS,
    /** その時の状態に依存してSDKの関数を呼べなかった */
    RESULT_INVALID_OPERATION,
    /** SDKへの指定値異常をはじめとする、その他環境  */
    RESULT_INVALID_PARAMETER,
    /** 外部権限エラー */
    RESULT_PERMISSION_ERROR,
    /** SDKの正常動作範囲外での失敗  */
    RESULT_SDK_ERROR,

    /** ストレージが利用できない */
    RESULT_STORAGE_NOT_AVAILABLE,

    /** bluetooth 非 active エラー */
    RESULT_BLUETOOTH_DISABLED,
    /** WLAN    非 active エラー */
    RESULT_WLAN_DISABLED,
    /** 位置情報非 active エラー */
    RESULT_LOCATION_DISABLED,

    /** 画像数取得エラー */
    RESULT_IMAGE_GET_COUNT_ERROR,
    /** 画像ハンドル取得エラー */
    RESULT_IMAGE_GET_HANDLE_ERROR,
    /** フィルム数取得エラー */
    RESULT_FILM_GET_COUNT_ERROR,
    /** フィルムハンドル取得エラー */
    RESULT_FILM_GET_HANDLE_ERROR,

    // SDK error 対応
    /** 未接続・未connect状態のときにSDKの関数が呼ばれた */
    SDK_ERROR_SEQUENCE,
    /** SDKへの指定値異常  */
    SDK_ERROR_PARAM,
    /** 接続中のカメラに対してサポートしていない関数を呼び出し  */
    SDK_ERROR_INVALID_CAMERA,
    /** libxxx.soがロード出来ない  */
    SDK_ERROR_LOAD_LIB,
    /** アプリケーションの機能がカメラに対してサポートしていない関数を呼び出し  */
    SDK_ERROR_UNSUPPORTED,
    /** カメラがコマンドを受け付けない状態  */
    SDK_ERROR_BUSY,
    /** カメラ本体内で画像の処理中  */
    SDK_ERROR_USING_CAMERA,
    /** GPS信号無し  */
    SDK_ERROR_NO_GPS,
    /** 不正な画像ファイル  */
    SDK_ERROR_INVALID_IMAGE,
    /** 要求された動作が実施できなかった  */
    SDK_ERROR_CANNOT_COMPLETE_REQUEST,
    /** 設定状態取得動作が実施できなかった  */
    SDK_ERROR_SET_CANNOT_COMPLETE_REQUEST,
    /** 設定状態取得コマンド発行時のカウント取得動作が実施できなかった  */
    SDK_ERROR_COUNT_CANNOT_COMPLETE_REQUEST,
    /** 設定状態取得コマンド発行時のハンドル取得動作が実施できなかった  */
    SDK_ERROR_HANDLES_CANNOT_COMPLETE_REQUEST,
    /** カメラが要求された操作をサポートしていない場合にカメラから返却される  */
    SDK_ERROR_OPERATION_NOT_SUPPORTED_CONTINUE,
    /** カメラが要求されたパラメータをサポートしていない場合にカメラから返却される  */
    SDK_ERROR_PARAMETER_NOT_SUPPORTED_CONTINUE,
    /** カメラとの接続に失敗、もしくはカメラへコマンド送信時に失敗  */
    SDK_ERROR_COMMUNICATION,
    /** カメラからのディスプレイへの転送時に失敗  */
    SDK_ERROR_TIMEOUT,
    /** カメラでの内部エラー  */
    SDK_ERROR_SYSTEM_ERROR,
    /** メディアのストレージ容量が無い  */
    SDK_ERROR_STORE_FULL,
    /** メディアのライトプロテクトが有効  */
    SDK_ERROR_PROTECT_CARD,
    /** サムネイル無し  */
    SDK_ERROR_NO_THUMBNAIL,
    /** メディアが異常、もしくは挿入されていない  */
    SDK_ERROR_STORE_NOT_AVAILABLE,
    /** SDKの内部エラー */
    SDK_ERROR_INTERNAL,
    /** メモリー不足にてSDKの関数を実行できない  */
    SDK_ERROR_MEMORY_FULL,
    /** 不明     */
    SDK_ERROR_UNKNOWN
}
