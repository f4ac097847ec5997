/*
 * A no-op action for places where a callback is required but nothing should happen.
 */
package viewmodel

/**
 * 何もしないAction
 */
internal object EmptyFilmTransmitAction : () -> Unit {
    override fun invoke() { }
}
