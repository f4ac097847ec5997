package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 検索データタイプ
 */
enum class SearchDataType(val value: Short) {
    /** 0:UINT8 */
    SEARCH_UINT_8(0),
    /** 1:UINT16 */
    SEARCH_UINT_16(1),
    /** 2:UINT32 */
    SEARCH_UINT_32(2),
    /** 3:UINT64 */
    SEARCH_UINT_64(3),
    /** 4:STRING */
    SEARCH_STRING(4);
}
