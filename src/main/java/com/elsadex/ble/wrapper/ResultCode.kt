package com.elsadex.ble.wrapper

/**
 * The entries carry no explicit values. The functions shown treat only RESULT_COMPLETE as success.
 */
enum class ResultCode {
    /**
     * 操作に成功。
     */
    RESULT_COMPLETE,

    /**
     * 操作に失敗。
     */
    RESULT_SDK_ERROR,

    /**
     * 操作に失敗(Timeout)。
     */
    RESULT_SDK_TIMEOUT,

    /**
     * 操作に失敗(Not Supported)。
     */
    RESULT_SDK_UNSUPPORTED,

    /**
     * 操作に失敗(Bond State Error)。
     */
    RESULT_SDK_PAIRING_ERROR,

    /**
     * 無効の操作。
     */
    RESULT_INVALID_OPERATION,

    /**
     * 引数に無効。
     */
    RESULT_INVALID_PARAMETER,
}
