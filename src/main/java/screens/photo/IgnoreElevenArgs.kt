/*
 * A function object that accepts eleven arguments of fixed types and ignores every one of them, so
 * calling it has no effect.
 */
package screens.photo

internal object IgnoreElevenArgs :
    (List<*>, Boolean, Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit {
    override fun invoke(
        p1: List<*>,
        p2: Boolean,
        p3: Boolean,
        p4: String,
        p5: String,
        p6: Boolean,
        p7: Boolean,
        p8: Boolean,
        p9: Boolean,
        p10: Boolean,
        p11: Boolean
    ) {
    }
}
