package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 画像情報
 */
class ImageInfo {

    /** オブジェクトハンドル */
    var hImage = 0L
    /** カレントフォーマット */
    var format = 0
    /** メインデータ画像サイズ:bytes */
    var dataSize = 0L
    /** キーワード */
    var keywords = ""
    /** 縦解像度 */
    var pixelHeight = 0
    /** 横解像度 */
    var pixelWidth = 0
    /** 縦回転指定 */
    var orientation = 0
    /** レーティング 0～5 */
    var rating = 0
    /** フィルムシミュレーション */
    var filmSet = 0
    /** フィルム設定有無 */
    var filmSts = 0
    /** フィルム数 */
    var filmCnt = 0
    /** 撮影日時 */
    var strCaptureDateTime: String = ""
    /** サムネイルサイズ:bytes フルサイズ:0固定 */
    var dataSizeThumbnail = 0
    /** サムネイル縦画像サイズ */
    var pixelHeightThumbnail = 0
    /** サムネイル横画像サイズ */
    var pixelWidthThumbnail = 0
    /** 保護状態 0=非保護 1=保護(読み取り属性) */
    var protectionStatus = 0
    /** 更新日時 */
    var strModificationDateTime: String = ""
    /**
     * オブジェクトフォーマット
     *  0x300D = RAW アソシエーション
     *  0x300C = JPEG アソシエーション
     *  0x3000 = UNDEFINED
     */
    var realFileFormat = 0
    /** 2in1, ロールムービー等のファイルタイプ */
    var hFFiletype = 0
    /** SDKイベントにより通知されるオプションデータ特に意味なし */
    var option = 0
    /** ファイルのInternal名 */
    var strInternalName: String = ""
    /** thumbnail画像のフォーマット */
    var formatThumbnail = 0
}
