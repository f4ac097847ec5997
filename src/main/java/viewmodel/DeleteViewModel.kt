/*
 * Deletes a content URI through the ContentResolver. On RecoverableSecurityException it wraps the
 * user-action intent sender in a request for a caller-supplied launcher and queues the URI.
 * setLauncher must run first, and getNextPendingUri hands queued URIs back oldest first.
 */
package viewmodel

import android.app.RecoverableSecurityException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.IntentSenderRequest
import androidx.lifecycle.ViewModel
import com.elsadex.x_half.shared.utils.FFLog

class DeleteViewModel : ViewModel() {

    /**
     * Stays null until setLauncher runs; while it is null, launchIntentSender does nothing and the
     * request is dropped.
     */
    private var launchIntentSender: ((IntentSenderRequest) -> Unit)? = null
    private val pendingUris = ArrayDeque<Uri>()

    private fun launchIntentSender(request: IntentSenderRequest) {
        launchIntentSender?.invoke(request)
    }

    fun handleRecoverableSecurityException(e: RecoverableSecurityException, galleryUri: Uri) {
        val intentSender = e.userAction.actionIntent.intentSender

        val intent = Intent().apply {
            putExtra("GALLERY_URI", galleryUri.toString())
        }

        // Log the bundle contents for debugging
        FFLog.d("IntentExtras","Extras: ${intent.extras}")

        val request = IntentSenderRequest.Builder(intentSender)
            .setFillInIntent(intent)
            .build()

        // The URI is queued even when no launcher is set, so an entry can remain without any
        // request having been launched.
        pendingUris.add(galleryUri)

        launchIntentSender(request)
    }

    fun getNextPendingUri(): Uri? {
        // Returns and removes the oldest queued URI, or null when the queue is empty.
        return if (pendingUris.isNotEmpty()) pendingUris.removeFirstOrNull() else null
    }

    fun deleteSource(context: Context, uri: String) {
        try {
            val rows = context.contentResolver.delete(
                Uri.parse(uri),
                null,
                null
            )
            if (rows > 0) {
                FFLog.i("deletePhoto", "Photo deleted successfully.")
            } else {
                FFLog.e("deletePhoto", "No photo found to delete.")
            }
        } catch (e: Exception) {
            // Only the recoverable case is forwarded; other exceptions are logged and swallowed,
            // so the caller gets no failure signal.
            if (e is RecoverableSecurityException) {
                handleRecoverableSecurityException(e, Uri.parse(uri))
            } else {
                FFLog.e("deletePhoto", "SecurityException: ${e.message}")
            }
        }
    }

    fun setLauncher(launcher: (IntentSenderRequest) -> Unit) {
        launchIntentSender = launcher
    }

}
