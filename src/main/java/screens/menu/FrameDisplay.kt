/*
 * Maps each frame display option to an integer code and a display label, with lookup by code.
 */
package screens.menu

enum class FrameDisplay(val code: Int) {
    NONE(0x0),
    WHITE(0x1),
    GRAY(0x2),
    SILVER(0x3),
    INSTAX(0x4),
    EMBOSS(0x5);

    fun toCustomString(): String {
        return when (this) {
            NONE -> "None"
            WHITE -> "White"
            GRAY -> "Gray"
            SILVER -> "Silver"
            INSTAX -> "Cheki"
            EMBOSS -> "Emboss"
        }
    }

    companion object {
        /**
         * Returns null for unknown codes such as 6.
         */
        fun fromCode(code: Int): FrameDisplay? = values().find { it.code == code }
    }
}
