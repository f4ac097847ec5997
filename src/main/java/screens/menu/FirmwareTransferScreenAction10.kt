package screens.menu

/**
 * A no-op action: calling it has no effect and returns Unit.
 */
private object FirmwareTransferScreenAction10 : () -> Unit {
    override fun invoke() = Unit
}
