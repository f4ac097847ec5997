/*
 * A callback that does nothing, for places that require an action.
 */
package viewmodel

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
