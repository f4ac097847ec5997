package screens.menu

/** Callback that does nothing. */
internal object NoOpClick : () -> Unit {
    /**
     * Used where a click handler is required but no action is wanted.
     */
    override fun invoke() {
        // Intentionally blank.
    }
}
