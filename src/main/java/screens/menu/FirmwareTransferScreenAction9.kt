package screens.menu

/**
 * A no-op action: invoking it does nothing and returns Unit.
 */
private object FirmwareTransferScreenAction9 : () -> Unit {
    override fun invoke() = Unit
}
