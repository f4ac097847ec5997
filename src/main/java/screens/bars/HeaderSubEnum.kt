package screens.bars

/** 없음은 버튼 반응 안됨. */
enum class HeaderSubEnum(val number: Int) {
    /**
     * Selecting HAVE_FILTER lets the header button react to taps.
     */
    HAVE_FILTER(1),

    /**
     * With NONE_FILTER the button does not react to taps.
     */
    NONE_FILTER(2)
}
