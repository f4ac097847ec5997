/*
 * Reasons the camera reports for delaying or refusing a PAN connection, each keyed by a UShort
 * code. The codes are 0x00 and 0x02–0x05; 0x01 has no entry, so toStateErrorDetails returns null
 * for it.
 */
package com.elsadex.ble.wrapper

enum class StateErrorDetails(val value: UShort) {
    /**
     * UUID_BT_PAN_PREFERRED_STATEにIntegerの範囲外の値が設定された
     */
    ERROR_INVALID_VALUE(0x00u),

    /**
     * カメラで短い期間である程度の操作が実行されたのでPAN接続の確立が遅延されている
     */
    ERROR_DURING_CAMERA_OPERATION_IN_SHORT_TIME(0x02u),

    /**
     * カメラで長い期間にわたって操作が実行されたのでPAN接続の確立が遅延されている
     */
    ERROR_DURING_CAMERA_OPERATION_IN_LONG_TIME(0x03u),

    /**
     * カメラでPAN接続の確立が遅延を必要とする操作が実行されているので続行できない
     */
    ERROR_DURING_CAMERA_OPERATION_NEED_TO_BE_TERMINATED(0x04u),

    /**
     * カメラが初期化中でまだPAN接続を受け付けない状態である(SDK_STATE = 04h（INITIALIZING）)
     */
    ERROR_DURING_INITIALIZATION(0x05u),
}
