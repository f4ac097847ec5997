package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 画像タイプ
 */
enum class SearchModeObjectTypeImageType(val value: Short) {
    /** 0x01:1つ画像(JPEGまたはHEIF) */
    SEARCH_OBJECT_TYPE_SINGLE(0x01),
    /** 0x02:2in1画像 */
    SEARCH_OBJECT_TYPE_TWO_IN_ONE(0x02),
    /** 0x04:ロールムービー画像 */
    SEARCH_OBJECT_TYPE_ROLL_MOVIE(0x04);
}
