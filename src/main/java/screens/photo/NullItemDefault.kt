/*
 * Returns null for any argument, including null itself.
 */
package screens.photo

internal object NullItemDefault : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = null
}
