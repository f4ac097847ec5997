/*
 * Halts finalization of the given film through the view model, using the film's handle, and then
 * stops the transmission, in that order.
 */
package viewmodel

import com.elsadex.x_half.shared.utils.FFLog

/**
 * Finalizeを中断するAction
 * @param viewModel FilmTransmitViewModel
 * @param filmInfo Finalizeを停止するfilmInfo
 */
internal class InterruptFinalizeAction(
    private val viewModel: FilmTransmitViewModel,
    private val filmInfo: FilmInfo,
) : () -> Unit {
    override fun invoke() {
        FFLog.d("FilmTransmitViewModel", "interrupt finalizing")
        viewModel.stopFilmFinalization(filmInfo.handle)
        viewModel.stopTransmit()
    }
}
