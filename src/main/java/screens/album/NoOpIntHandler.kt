package screens.album

/**
 * An (Int) -> Unit callback that ignores its argument.
 */
private object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(value: Int) = Unit
}
