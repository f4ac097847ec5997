/*
 * Callback that reports button id "menu-top-01-012" and then opens the stored fujifilmUrl string
 * with an ACTION_VIEW intent, parsing it on every invocation.
 */
package navigation.templates

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elsadex.x_half.shared.utils.FFPostHogTool

class OpenFujifilmUrlAction(
    private val context: Context,
    private val fujifilmUrl: String
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-012")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fujifilmUrl)))
    }
}
