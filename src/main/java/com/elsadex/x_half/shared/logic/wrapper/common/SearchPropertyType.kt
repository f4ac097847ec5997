package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 検索プロパティータイプ
 */
enum class SearchPropertyType(val value: Int) {
    /** 0xD601:撮影日 */
    SEARCH_PROPERTY_DATE(0xD601),
    /** 0xD602:フォルダ名 */
    SEARCH_PROPERTY_FOLDER(0xD602),
    /** 0xD603:レーティング */
    SEARCH_PROPERTY_RATING(0xD603),
    /** 0xD604:画像フォーマット */
    SEARCH_PROPERTY_OBJECT_FORMAT(0xD604),
    /** 0xD606:保護タイプ */
    SEARCH_PROPERTY_PROTECT(0xD606),
    /** 0xD607:オブジェクト */
    SEARCH_PROPERTY_OBJECT(0xD607),
    /** 0xD608:親ハンドル */
    SEARCH_PROPERTY_PARENT_HANDLE(0xD608),
    /** 0xD609:画像タイプ */
    SEARCH_PROPERTY_OBJECT_TYPE(0xD609);
}
