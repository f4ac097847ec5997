/*
 * Reports the lack-of-storage dialog screen event through FFPostHogTool.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyLackOfStorageScreen() {
    FFPostHogTool.notifyScreen("imageOrFilmAcquisition-lackOfStorage-dialog-01")
}
