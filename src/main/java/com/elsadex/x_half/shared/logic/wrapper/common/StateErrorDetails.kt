package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * ステートエラー詳細
 */
enum class StateErrorDetails(val value: UShort) {
    /** エラー原因表示灯 4=0:無効な値（パラメーター） */
    ERROR_INVALID_VALUE(0u),
    /** エラー原因表示灯 4=2:短時間カメラ操作中断エラー */
    ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME(2u),
    /** エラー原因表示灯 4=3:長時間カメラ操作中断エラー */
    ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME(3u),
    /** エラー原因表示灯 4=4:操作停止が必要なカメラ操作中断エラー */
    ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED(4u),
    /** エラー原因表示灯 4=5:初期化中断エラー */
    ERROR_DURING_INITIALIZATION(5u);
}
