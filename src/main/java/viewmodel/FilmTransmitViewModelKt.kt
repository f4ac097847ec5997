/*
 * Helpers for the film transfer view model: a 1×1 bitmap value for error cases, a lookup from
 * numeric simulation codes to display names, and a random UUID string generator.
 */
package viewmodel

import androidx.compose.ui.graphics.ImageBitmap
import java.util.UUID

/**
 * One 1×1 pixel bitmap shared by every user of this constant.
 */
val ERROR_BITMAP = ImageBitmap(1, 1)

internal fun getSimulationName(
    value: Int
): String {
    // Codes come in three ranges (1–20, 0x1001–0x1013, 0x2001–0x2008); any other value, such as 21
    // or 0, falls through to "Reserved_" plus its decimal text, giving "Reserved_21".
    return when (value) {
        1 -> "PROVIA"
        2 -> "velvia"
        3 -> "ASTIA"
        4 -> "MONO STD"
        5 -> "sepia"
        6 -> "Pro NEG Hi"
        7 -> "Pro NEG Std"
        8 -> "MONO Ye"
        9 -> "MONO R"
        10 -> "MONO G"
        11 -> "Classic Chrome"
        12 -> "ACROS STD"
        13 -> "ACROS Ye"
        14 -> "ACROS R"
        15 -> "ACROS G"
        16 -> "eterna"
        17 -> "Classic Nega"
        18 -> "Bleach Bypass"
        19 -> "NostalgicNeg"
        20 -> "REALA ACE"
        0x1001 -> "lightleak"
        0x1002 -> "halation"
        0x1003 -> "sensitization"
        0x1004 -> "oldfilm_g"
        0x1005 -> "oldfilm_r"
        0x1006 -> "oldfilm_n"
        0x1007 -> "toy"
        0x1008 -> "miniture"
        0x1009 -> "pop"
        0x100a -> "hikey"
        0x100b -> "lowkey"
        0x100c -> "dynamic"
        0x100d -> "soft"
        0x100e -> "partcolor_r"
        0x100f -> "partcolor_o"
        0x1010 -> "partcolor_y"
        0x1011 -> "partcolor_g"
        0x1012 -> "partcolor_b"
        0x1013 -> "partcolor_p"
        0x2001 -> "canvas"
        0x2002 -> "retro"
        0x2003 -> "vintage"
        0x2004 -> "blur"
        0x2005 -> "fisheye"
        0x2006 -> "colorshift"
        0x2007 -> "mirror"
        0x2008 -> "Double Exposure"
        else -> "Reserved_" + value.toString()
    }
}

/**
 * Each call returns a new random version 4 UUID in its standard hyphenated text form.
 */
internal fun generateUuidString(): String {
    return UUID.randomUUID().toString()
}
