/*
 * Bitmap helpers: one turns a picture through a matrix rotation, and the other encodes it to JPEG
 * bytes in memory.
 */
package util

import android.graphics.Bitmap
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

/**
 * Turns the bitmap clockwise by the given degrees. With no argument it turns by 270, the quarter
 * turns of orientation 4.
 */
fun Bitmap.rotate(degrees: Int = 270): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    // For 270 degrees the width and height swap, so a 64×48 bitmap becomes 48×64. The true flag
    // asks for filtered sampling.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Encodes the bitmap as JPEG at full quality, as the file cache stores it.
 */
fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}
