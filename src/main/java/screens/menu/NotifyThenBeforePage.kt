package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * 返回上頁。
 *
 * 行為：先 PostHog 觸發；再 navigate 回上頁。
 * click id：`viewWithInCamera-filter-01-001`。
 */
class NotifyThenBeforePage(
    private val onBeforePage: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        // The event is logged before navigating, so it is recorded even if onBeforePage leaves
        // this screen.
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-001")
        onBeforePage()
    }
}
