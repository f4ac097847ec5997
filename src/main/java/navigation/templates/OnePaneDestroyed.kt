/*
 * Handles the one-pane screen's destroyed state by logging it and unregistering the system-state
 * receiver that onePaneResumed registers.
 */
package navigation.templates

import android.content.Context

import com.elsadex.x_half.shared.utils.FFLog

import util.PermissionUtil

internal suspend fun onePaneDestroyed(context: Context) {
    FFLog.d("OnePane", "DESTROYED")
    PermissionUtil.unRegisterSystemStateReceiver(context)
}
