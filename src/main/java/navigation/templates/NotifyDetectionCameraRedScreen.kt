/*
 * Reports the detection-camera-red menu screen view to analytics via FFPostHogTool.
 */
package navigation.templates

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal suspend fun notifyDetectionCameraRedScreen() {
    FFPostHogTool.notifyScreen("menu-detectionCameraRED-01")
}
