package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 保護タイプ
 */
enum class SearchModeProtectType(val value: Int) {
    /** 0x01:非保護 */
    SEARCH_PROTECT_ABSENT(0x01),
    /** 0x02:保護 */
    SEARCH_PROTECT_PRESENT(0x02);
}
