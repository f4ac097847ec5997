/*
 * Turns postError into a (String) -> Unit callback that forwards every message to the events of
 * the captured Navigation.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.postError

internal class PostErrorCallback2(private val navigation: Navigation) :
    Function1<String, Unit> {
    override fun invoke(message: String) {
        postError(navigation.events, message)
    }
}
