package com.elsadex.x_half.shared.logic.wrapper.common

import android.content.Context

/**
 * スマートフォンの情報
 *
 * @property context コンテキスト
 * @property deviceName スマートフォンのデバイス名
 * @property isPairing ペアリング状態か
 */
data class SmartPhoneInfo(
    val context: Context,
    val deviceName: String,
    val isPairing: Boolean
)
