/*
 * Checks off the main thread whether this app version must be force-updated, shows the result and
 * the update URL on the album screen, then records when the check ran.
 */
package navigation

import android.content.Context
import com.elsadex.x_half.shared.utils.FFForceUpdateTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.showForceUpdateInAlbum
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import navigation.templates.getAppVersion

suspend fun checkForceUpdateInAlbum(
    navigation: Navigation,
    context: Context
) {
    // Only the check moves to Dispatchers.IO; the calls after it resume on the caller's context,
    // and an exception here skips both the dialog and the timestamp.
    val needForceUpdate = withContext(Dispatchers.IO) {
        FFForceUpdateTool.checkForceUpdate(
            context.getAppVersion(),
            navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode(),
            navigation.events.dataRepository.localSettings.forceUpdateUUID
        )
    }
    navigation.events.showForceUpdateInAlbum(
        needForceUpdate,
        FFForceUpdateTool.forceUpdateURL
    )
    navigation.events.dataRepository.localSettings.lastForceUpdateTime = System.currentTimeMillis()
}
