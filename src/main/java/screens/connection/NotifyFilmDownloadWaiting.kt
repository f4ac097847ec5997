/*
 * Returns a suspend block that, when run, reports a fixed screen name through FFPostHogTool.
 */
package screens.connection

import com.elsadex.x_half.shared.utils.FFPostHogTool

import kotlinx.coroutines.CoroutineScope

internal fun notifyFilmDownloadWaiting(): suspend CoroutineScope.() -> Unit = {
    FFPostHogTool.notifyScreen("imageAcquisition-filmDownloadWaiting-01")
}
