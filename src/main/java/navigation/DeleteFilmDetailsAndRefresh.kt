/*
 * Forwards a film-detail deletion of the (Int, String) pairs under the given id to the navigation
 * events. It supplies a callback that deletes each passed source through the DeleteViewModel with
 * the captured context.
 */
package navigation

import android.content.Context

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.filmDetail.deleteFilmDetailById

import viewmodel.DeleteViewModel

internal suspend fun deleteFilmDetailsAndRefresh(
    navigation: Navigation,
    list: List<Pair<Int, String>>,
    id: String,
    model: DeleteViewModel,
    context: Context
) {
    navigation.events.deleteFilmDetailById(list, id) { source ->
        model.deleteSource(context, source)
    }
}
