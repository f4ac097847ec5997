package screens.photo

/**
 * Zero-argument callback that does nothing when invoked, for optional actions.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
