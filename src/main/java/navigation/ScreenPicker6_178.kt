/*
 * Callback that builds SystemErrorParams from two fixed code strings and the string it receives.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorParams

private object ScreenPicker6_178 : (String) -> Unit {
    override fun invoke(it: String) {
        SystemErrorParams("139", "1018", it)
    }
}
