/*
 * Channel flow producer that asks the SDK wrapper for a film's image list, with a callback bound
 * to this scope.
 */
package viewmodel

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<List<Int>?>.getHandlesProducer(
    filmHandle: Int,
    viewModel: FilmTransmitViewModel
) {

    FFSdkWrapperAndroidManager.getFilmImageList(
        filmHandle,
        filmImageListCallback(this, viewModel)
    )

    // Keeps the producer suspended so the callback can still send after the request returns; it
    // resumes only when the channel is closed or cancelled.
    awaitClose()
}
