package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * SDKイベントステート
 */
enum class SdkEventType(val value: Int) {
    /** 異常    */
    ERROR               (-1),
    /** 受信中   */
    RECEIVING           (5),
    /** 受信完了   */
    RECEIVE_COMPLETE    (6),
    /** カメラ接続断 */
    CAMERA_DISCONNECT   (7),
    /** カメラモード取得   */
    GET_CAMERA_MODE     (11),
    /** 画像情報受信(ばらばら受信)   */
    IMAGE_VIEW          (12),
    /** 画像受信    */
    IMAGE_RECEIVE       (15),
    /** プロパティ値更新通知    */
    PROPVALUE           (40),
    /** デバイス情報変更通知     */
    DEVICE_INFO_CHANGED (41),

    /** プロパティ更新開始    */
    BEGIN_PROPVALUE     (44),
    /** プロパティ更新終了 */
    END_PROPVALUE   (45),
    /** データ受信開始    */
    RECEIVE_START   (46),
    /**試写保持画像上限通知   */
    RESERVED_OBJECT_COUNT   (47),
    /**送信開始     */
    SENDING_START   (48),
    /**送信中   */
    SENDING         (49),
    /**送信終了    */
    SEND_COMPLETE   (50),
    /** Film送信準備完了通知 */
    FILM_SEND_READY(51);
}
