/*
 * Wraps postError as a (String) -> Unit callback that sends each received message to the captured
 * Navigation's events.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.postError

internal class PostErrorCallback1(private val navigation: Navigation) :
    Function1<String, Unit> {
    override fun invoke(message: String) {
        postError(navigation.events, message)
    }
}
