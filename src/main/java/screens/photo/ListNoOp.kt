/*
 * A callback taking a list that ignores it and does nothing.
 */
package screens.photo

@Suppress("unused")
internal object ListNoOp : Function1<List<Any>, Unit> {
    override fun invoke(p1: List<Any>) = Unit
}
