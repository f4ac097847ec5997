package screens.connection

/** Coroutine action that runs the suspending close callback. */
internal class CloseTransmitAction(
    private val close: suspend () -> Unit,
) {
    suspend fun execute() {
        // Suspends until close finishes; callers need a coroutine scope.
        close.invoke()
    }
}
