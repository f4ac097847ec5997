/*
 * Returns a suspend block that, when run, sets the view model's currentScreenId to "109".
 */
package screens.connection

import kotlinx.coroutines.CoroutineScope

import unnamed.ConnectViewModel

internal fun setCurrentScreenId109(viewModel: ConnectViewModel): suspend CoroutineScope.() -> Unit = {
    viewModel.currentScreenId = "109"
}
