/*
 * Reports a screen id through FFPostHogTool.notifyScreen, then runs the given onBeforePage
 * callback.
 */
package screens.choose

import com.elsadex.x_half.shared.utils.FFPostHogTool

private class AlbumFilterScreenBeforePage(
    private val onBeforePage: () -> Unit
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyScreen("album-filter-01-001")
        onBeforePage()
    }
}
