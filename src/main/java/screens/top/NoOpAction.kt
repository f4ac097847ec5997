/*
 * Supplies a shared callback that does nothing when invoked.
 */
package screens.top

internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
