/*
 * Enum giving each theme a fixed index and a display label.
 */
package com.elsadex.x_half.shared.model

enum class Theme(val index: Int) {
    Light(0),
    Dark(1),
    Auto(2);


    fun toCustomString(): String {
        return when (this) {
            Light -> "Light"
            Dark -> "Dark"
            // Auto is labeled "Match" rather than its constant name.
            Auto -> "Match"
        }
    }
}
