/*
 * A singleton lambda whose invoke performs no work and returns Unit.
 */
package screens.connection

private object EmptyCallback: () -> Unit {
    override fun invoke() {
        // noop
    }
}
