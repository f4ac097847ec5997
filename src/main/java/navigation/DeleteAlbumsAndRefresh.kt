/*
 * Runs an album deletion through the shared navigation events in a fixed order. The deletion gets
 * the ids and a callback that removes a source by uri through the DeleteViewModel. The filter is
 * then reapplied only when one is active. The album top list is refreshed last, on every call.
 */
package navigation

import android.content.Context

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.deleteAlbumById
import com.elsadex.x_half.shared.viewmodel.screens.filmalbum.filmAlbumSetFilter

import viewmodel.DeleteViewModel

/**
 * Deletes albums by id, updates filters if needed, and refreshes album list.
 */
internal suspend fun deleteAlbumsAndRefresh(
    navigation: Navigation,
    list: List<String>,
    isFilter: Boolean,
    isDataChooseLocal: Boolean,
    startDateLocal: String,
    endDateLocal: String,
    filmCountMin: Boolean,
    filmCountMiddle: Boolean,
    filmCountMax: Boolean,
    filmCountSelect: Boolean,
    model: DeleteViewModel,
    context: Context
) {
    // The callback binds the context here, so the deletion code only has to supply the uri.
    navigation.events.deleteAlbumById(list) { uri ->
        model.deleteSource(context, uri)
    }

    // When isFilter is false, the date and film-count arguments are ignored and the filter state
    // is left alone.
    if (isFilter) {
        navigation.events.filmAlbumSetFilter(
            isDataChooseLocal,
            startDateLocal,
            endDateLocal,
            filmCountMin,
            filmCountMiddle,
            filmCountMax,
            filmCountSelect
        )
    }

    navigation.events.updateAlbumTopListScreen()
}
