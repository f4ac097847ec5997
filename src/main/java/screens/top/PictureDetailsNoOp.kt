/*
 * Provides a three-argument callback that ignores its arguments and does nothing.
 */
package screens.top

internal object PictureDetailsNoOp : (Int, String, Boolean) -> Unit {
    override fun invoke(p1: Int, p2: String, p3: Boolean) {
    }
}
