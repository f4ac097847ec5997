/*
 * Asks FFForceUpdateTool if an update is forced, passing the app version, the residence-country
 * code and the force-update UUID from local settings.
 */
package navigation.templates

import android.content.Context

import com.elsadex.x_half.shared.utils.FFForceUpdateTool
import com.elsadex.x_half.shared.viewmodel.Navigation

internal suspend fun checkForceUpdateOnePane13(context: Context, navigation: Navigation): Boolean {
    return FFForceUpdateTool.checkForceUpdate(context.getAppVersion(), navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode(), navigation.events.dataRepository.localSettings.forceUpdateUUID)
}
