/*
 * Callback that reports button id "menu-top-01-014" and then opens the stored fujifilmUrlCom
 * string with an ACTION_VIEW intent, parsing it on every invocation.
 */
package navigation.templates

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.elsadex.x_half.shared.utils.FFPostHogTool

class OpenFujifilmComUrlAction(
    private val context: Context,
    private val fujifilmUrlCom: String
) : () -> Unit {
    override operator fun invoke() {
        //Notification button
        FFPostHogTool.notifyButton("menu-top-01-014")
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(fujifilmUrlCom)))
    }
}
