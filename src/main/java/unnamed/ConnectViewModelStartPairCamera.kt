/*
 * Singleton usable wherever a () -> Unit function value is required.
 */
package unnamed

// No-op callback
internal object ConnectViewModelStartPairCamera : () -> Unit {
    override fun invoke() {}
}
