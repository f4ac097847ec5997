/*
 * Sends a fixed screen event through FFPostHogTool marking a broken preview.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

private fun reportPreviewBroken() {
    FFPostHogTool.notifyScreen("imageAcquisition-previewBroken-01")
}
