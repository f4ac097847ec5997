/*
 * Sets the view model's current screen id to a fixed value when invoked.
 */
package screens.connection

import unnamed.ConnectViewModel

class ScreenIdUpdate(
    private val viewModel: ConnectViewModel
) {
    suspend operator fun invoke() {
        // 画面IDを指定
        viewModel.currentScreenId = "124"
    }
}
