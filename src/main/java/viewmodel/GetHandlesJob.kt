/*
 * Gets one film's image handles by passing the film's handle to the view model.
 */
package viewmodel

internal suspend fun getHandlesJob(
    viewModel: FilmTransmitViewModel,
    filmInfo: FilmInfo
) = viewModel.getHandles(filmInfo.handle)
