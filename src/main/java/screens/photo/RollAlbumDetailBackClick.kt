/*
 * Reports the back button through FFPostHogTool, then runs onBackClicked.
 */
package screens.photo

import com.elsadex.x_half.shared.utils.FFPostHogTool

internal class RollAlbumDetailBackClick(
    private val onBackClicked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyButton("album-roll-01-001")
        onBackClicked()
    }
}
