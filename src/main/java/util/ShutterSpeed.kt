/*
 * Holds a shutter speed as a fraction, numerator over denominator.
 */
package util

data class ShutterSpeed(
    val numerator: Double,
    val denominator: Double
)
