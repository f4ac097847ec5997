/*
 * A stateless function object whose invocation does nothing.
 */
package screens.connection

private object EmptyAction: () -> Unit {
    override fun invoke() {
        // noop
    }
}
