package screens.photo

/**
 * A second do-nothing callback, identical in behaviour to NoOpAction.
 */
internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
