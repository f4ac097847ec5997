package util

/**
 * Each entry carries a fixed number that is never read by the shown code; GetData returns the enum
 * constant itself, so the number only matters to code that stores or compares it. Keep numbers
 * unique and in step with the constant order.
 */
enum class FilmSimulation(val number: Int) {
    ELIB_COLOR_NOTAG(0),
    ELIB_PRESETMODE_PROVIA(1), // Provia/Standard
    ELIB_PRESETMODE_VELVIA(2), // Velvia/Vivid
    ELIB_PRESETMODE_ASTIA(3), // Astia/Soft
    ELIB_PRESETMODE_F5A(4),
    ELIB_PRESETMODE_F5(5),
    ELIB_COLOR_MOD_BW(6), // Monochrome
    ELIB_COLOR_MOD_BW_R_FILTER(7), // Monochrome + R filter
    ELIB_COLOR_MOD_BW_Y_FILTER(8), // Monochrome + Y filter
    ELIB_COLOR_MOD_BW_G_FILTER(9), // Monochrome + G filter
    ELIB_COLOR_SEPIA(10), // Sepia
    ELIB_PRESETMODE_CLASSIC_CHROME(11), // Classic Chrome
    ELIB_COLOR_MOD_ACR(12), // ACROS
    ELIB_COLOR_MOD_ACR_R_FILTER(13), // ACROS + R filter
    ELIB_COLOR_MOD_ACR_Y_FILTER(14), // ACROS + Y filter
    ELIB_COLOR_MOD_ACR_G_FILTER(15), // ACROS + G filter
    /**
     * From here on there is no matching constant in the preset switch; these entries are reached
     * only through the literal codes in GetData or the advanced filter fallback.
     */
    ELIB_REALA_ACE(16), //Reala ACE
    ELIB_CLASSIC_NEG(17), // Classic Neg
    ELIB_BLEACH_BYPASS(18), // Bleach Bypass
    ELIB_NOSTALGIC_NEG(19), //  Nostalgic Neg
    ELIB_ETERNA(20), // Eterna
    ELIB_LIGHT_LEAK(21),
    ELIB_HALATION(22),
    ELIB_EXPIRED_FILM(23),
    ELIB_EXPIRED_FILM_GREEN(24),
    ELIB_EXPIRED_FILM_RED(25),
    ELIB_EXPIRED_FILM_NEUTRAL(26),
    ELIB_TOY_CAMERA(27),
    ELIB_MINITURE(28),
    ELIB_POP_COLOR(29),
    ELIB_HIGH_KEY(30),
    ELIB_LOW_KEY(31),
    ELIB_DYNAMIC_TONE(32),
    ELIB_SOFT_FOCUS(33),
    ELIB_PARTIAL_COLOR_RED(34),
    ELIB_PARTIAL_COLOR_ORANGE(35),
    ELIB_PARTIAL_COLOR_YELLOW(36),
    ELIB_PARTIAL_COLOR_GREEN(37),
    ELIB_PARTIAL_COLOR_BLUE(38),
    ELIB_PARTIAL_COLOR_PURPLE(39),
    ELIB_CANVAS(40),
    ELIB_RETRO(41),
    ELIB_VIGNETTE(42),
    ELIB_BLUR(43),
    ELIB_FISH_EYE(44),
    ELIB_COLOR_SHIFT(45),
    ELIB_MIRROR(46),
    ELIB_DOUBLE_EX(47)
}
