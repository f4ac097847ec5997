package screens.bars

/** 모달시트 용도 */
enum class HeaderModalSheet01(val number: Int) {
    /** 밑에 둥근 부분 없음 */
    EMPTY(1),

    /** 둥근모양 보이는 크래프트 선택 용도 */
    CRAFT_MENU(2)
}
