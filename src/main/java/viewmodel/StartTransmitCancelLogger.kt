/*
 * Completion handler that reports the transfer's finalize flag and result, transfer result, total
 * times, size and error code through the post function, but only when the job ended by
 * cancellation.
 */
package viewmodel

import java.util.concurrent.CancellationException

internal class StartTransmitCancelLogger(
    private val post: FilmPostHogUtil,
    private val viewModel: FilmTransmitViewModel
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Null, meaning normal completion, and any other exception type send nothing.
        if (e is CancellationException) {
            post(
                viewModel.isFinalizeExecute,
                viewModel.finalizeResult,
                viewModel.filmTransferResult,
                viewModel.totalTransferTime,
                viewModel.totalSaveTime,
                viewModel.totalSize,
                viewModel.errorCode
            )
        }
    }
}
