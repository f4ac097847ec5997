/*
 * Wraps postSuccess as a (String) -> Unit callback that reports the received post URL to the
 * captured Navigation's events.
 */
package navigation

import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.screens.printAndGift.postSuccess

internal class PostSuccessCallback(private val navigation: Navigation) :
    Function1<String, Unit> {
    override fun invoke(postUrl: String) {
        postSuccess(navigation.events, postUrl)
    }
}
