/*
 * A second no-argument action, also doing nothing when invoked.
 */
package screens.photo

internal object NoOpAction2 : Function0<Unit> {
    override fun invoke() = Unit
}
