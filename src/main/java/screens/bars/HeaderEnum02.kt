package screens.bars

/** 상단바 표시 탭 고유 번호 */
enum class HeaderEnum02(val number: Int) {
    /** 사진 선택 탭 */
    HAVE_SELECT(1),

    /** 일반 */
    NO_SELECT(2)
}
