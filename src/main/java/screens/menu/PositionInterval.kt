package screens.menu

/**
 * Each entry's code is an interval length in seconds, from ten seconds up to eight minutes.
 */
enum class PositionInterval(val code: Int) {
    TEN(10),//10秒
    FIFTEEN(15),//15秒
    TWENTY(20),//20秒
    THIRTY(30),//30秒
    SIXTY(60),//1分
    ONE_HUNDRED_AND_TWENTY(120),//2分
    TWO_HUNDRED_AND_FORTY(240),//4分
    FOUR_HUNDRED_AND_EIGHTY(480),//8分
}
