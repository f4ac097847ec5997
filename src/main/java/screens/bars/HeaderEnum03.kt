package screens.bars

/** 필터 및 크래프트 선택 모달시트 탭 고유 번호 */
enum class HeaderEnum03(val number: Int) {
    /** 일반 */
    FILTER_CRAFT_SELECT(1),

    /** 완료 */
    COMPLETE(2)
}
