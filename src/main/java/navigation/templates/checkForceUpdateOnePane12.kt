/*
 * Returns whether the force-update tool demands an update, given the installed app version, the
 * stored residence country's code and the stored force-update UUID.
 */
package navigation.templates

import android.content.Context

import com.elsadex.x_half.shared.utils.FFForceUpdateTool
import com.elsadex.x_half.shared.viewmodel.Navigation

internal suspend fun checkForceUpdateOnePane12(context: Context, navigation: Navigation): Boolean {
    return FFForceUpdateTool.checkForceUpdate(context.getAppVersion(), navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode(), navigation.events.dataRepository.localSettings.forceUpdateUUID)
}
