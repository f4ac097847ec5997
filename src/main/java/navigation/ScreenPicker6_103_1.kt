package navigation

import android.content.Context

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.contactsheetalbum.deleteContactSheetById

import viewmodel.DeleteViewModel

/**
 * Deletes the contact sheets, then refreshes the album top list.
 */
private suspend fun Navigation.screenPicker6_103_1(
    contactSheetsAll: List<ContactSheet>,
    isFilter: Boolean,
    deleteViewModel: DeleteViewModel,
    context: Context
) {
    deleteContactSheetById(
        events,
        contactSheetsAll,
        isFilter,
        ScreenPicker6_103_1_1(deleteViewModel, context)
    )
    // Runs only after deleteContactSheetById returns, so the refresh sees the deletions.
    updateAlbumTopListScreen(events)
}
