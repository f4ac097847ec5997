package com.elsadex.ble.wrapper

/**
 * OK is 0x01, while failure codes are 0x00 or spaced values up to 0x200. 0x100 and 0x200 do not
 * fit in one byte, hence UShort.
 */
enum class FWUpdateState(val value: UShort) {
    /** さらに詳細な理由が発生していない */
    NG_NO_REASON(0x00u),
    /** カメラがすでにリモートモード、またはファームウェアアップデートモードになっている */
    NG_SYSTEM_BUSY(0x10u),
    /** カメラにレンズが装着されていない */
    NG_LENS_INSTALLED(0x20u),
    /** カメラに下記のアクセサリーが装着されている XF-MT1 */
    NG_ACCESSORY_INSTALLED(0x30u),
    /** カメラのバッテリー残量が少ない バッテリーレベルが1以下 XE-1, X-M1 */
    NG_BATTERY_LOW(0x40u),
    /** カメラのバッテリー残量が少ない バッテリーレベルが1以下 or 3.62V 以下 X-E2, X-T1, GF1, GF5, GF3, XC16-50, FinePix S1 */
    NG_BATTERY_LOW_LX44(0x41u),
    /** 対応していない製品名のカメラである */
    NG_PRODUCT_NAME(0x50u),
    /** ファイル名が対応していないものである */
    NG_FIRMWARE_FILE_NAME(0x60u),
    /** 対応していないファイルサイズ(10MB超) */
    NG_FIRMWARE_FILE_SIZE(0x70u),
    /** すでに同じ or 古いバージョンがカメラに適用されている */
    NG_FIRMWARE_VERSION(0x80u),
    /** カメラが「正しく」動作しない環境である。内部温度が高く、カメラシャットダウンの可能性がある XF-MT1 */
    NG_HIGH_TEMPERATURE(0x90u),
    /** メディアが取り外されている X-E1 */
    NG_NO_MEDIA(0xA0u),
    /**　途中キャンセル */
    NG_USER_CANCEL(0x100u),
    /**　スマホが保持している FirmwareType のバージョンより新しい Firmware が FWUpdate 用のメディアに存在しない場合 */
    NG_NO_FIRMWARE_FILE_IN_MEDIA(0x200u),
    /**　OK */
    OK(0x01u),

}
