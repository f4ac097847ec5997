package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * レーティングタイプ
 */
enum class SearchModeRatingType(val value: Short) {
    /** 0x01:レーティング0 */
    SEARCH_RATING_ZERO(0x01),
    /** 0x02:レーティング1 */
    SEARCH_RATING_ONE(0x02),
    /** 0x04:レーティング2 */
    SEARCH_RATING_TWO(0x04),
    /** 0x08:レーティング3 */
    SEARCH_RATING_THREE(0x08),
    /** 0x10:レーティング4 */
    SEARCH_RATING_FOUR(0x10),
    /** 0x20:レーティング5 */
    SEARCH_RATING_FIVE(0x20);
}
