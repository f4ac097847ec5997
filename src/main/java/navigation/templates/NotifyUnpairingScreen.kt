/*
 * Reports the unpairing menu screen view to analytics via FFPostHogTool.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyUnpairingScreen() {
    FFPostHogTool.notifyScreen("menu-unpairing-01")
}
