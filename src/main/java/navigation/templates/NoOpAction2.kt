package navigation.templates

/**
 * Stateless singleton callback whose invoke does nothing at all.
 */
object NoOpAction2 : () -> Unit {
    override operator fun invoke() { /* noop */
    }
}
