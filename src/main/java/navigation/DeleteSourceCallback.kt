/*
 * Binds a DeleteViewModel and a Context into a (String) -> Unit callback, so callers pass only the
 * uri to delete.
 */
package navigation

import android.content.Context

import viewmodel.DeleteViewModel

internal class DeleteSourceCallback(
    private val deleteViewModel: DeleteViewModel,
    private val context: Context
) : Function1<String, Unit> {
    override fun invoke(uri: String) {
        deleteViewModel.deleteSource(context, uri)
    }
}
