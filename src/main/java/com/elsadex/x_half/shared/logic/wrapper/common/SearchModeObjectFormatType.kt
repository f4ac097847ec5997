package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 画像フォーマット
 */
enum class SearchModeObjectFormatType(val value: Short) {
    /** 0x01:JPEG */
    SEARCH_OBJECT_FORMAT_JPEG(0x01),
    /** 0x02:HEIF */
    SEARCH_OBJECT_FORMAT_HEIF(0x02),
    /** 0x04:MOV */
    SEARCH_OBJECT_FORMAT_MOV(0x04),
    /** 0x08:MP4 */
    SEARCH_OBJECT_FORMAT_MP4(0x08),
    /** 0x10:RAF */
    SEARCH_OBJECT_FORMAT_RAF(0x10);
}
