/*
 * Callback that opens the stored URL with an ACTION_VIEW intent, parsing it on every invocation
 * and reporting no button id.
 */
package navigation.templates

import android.content.Context
import android.content.Intent
import android.net.Uri

class OpenCameraUrlAction(
    private val context: Context,
    private val cameraUrl: String
) : () -> Unit {
    override operator fun invoke() {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(cameraUrl)))
    }
}
