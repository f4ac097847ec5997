package navigation.templates

/**
 * A shared stateless callback for slots that must be given an action but should do nothing.
 */
internal object NoOpAction : () -> Unit {
    override fun invoke() {}
}
