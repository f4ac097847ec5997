/*
 * A callback taking a list and a flag that ignores both and does nothing.
 */
package screens.photo

@Suppress("unused")
internal object GalleryListBooleanNoOp : Function2<List<Any?>, Boolean, Unit> {
    override fun invoke(
        p1: List<Any?>,
        p2: Boolean,
    ) = Unit
}
