package screens.bars

/** 고유 번호 */
enum class HeaderEnum01(val number: Int) {
    /** 필터 및 크래프트 선택 탭 */
    FILTER_CRAFT_SELECT(1),

    /** 크래프트 조회 탭 */
    CRAFT_SELECT(2),

    /** 사진 선택 탭 */
    SELECT(3),

    /** 상단 바 사용 X */
    EMPTY(4),

    /** 인포메이션 탭 */
    INFORMATION(5),

    /** 필터 및 인포메이션 탭 */
    FILTER_SELECT(6)
}
