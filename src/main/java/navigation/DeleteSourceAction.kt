/*
 * A function object taking a URI string. Each call is forwarded to deleteViewModel.deleteSource
 * together with the context it holds.
 */
package navigation

import android.content.Context

import viewmodel.DeleteViewModel

/**
 * Passed as the per-item delete action, removing each source URI through deleteViewModel.
 */
internal class DeleteSourceAction (
    val deleteViewModel: DeleteViewModel,
    val context: Context,
): (String) -> Unit {
    override fun invoke(uri: String) {
        deleteViewModel.deleteSource(context, uri)
    }
}
