/*
 * Deletes the chosen contact sheets through the events object and then refreshes the album top
 * list. The delete view model and context are wrapped in a DeleteSourceAction, which
 * deleteContactSheetById receives as its per-item action. isFilter is passed through unchanged.
 */
package navigation

import android.content.Context

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.deleteContactSheetById

import viewmodel.DeleteViewModel

/**
 * Deletes the contact sheets, then refreshes the album top list.
 */
internal suspend fun Navigation.deleteContactSheetsAndRefresh(
    contactSheetsAll: List<Pair<Int, String>>,
    isFilter: Boolean,
    deleteViewModel: DeleteViewModel,
    context: Context
) {
    events.deleteContactSheetById(
        contactSheetsAll,
        isFilter,
        DeleteSourceAction(deleteViewModel, context)
    )
    // Runs only after deleteContactSheetById returns, so the refresh sees the deletions.
    events.updateAlbumTopListScreen()
}
