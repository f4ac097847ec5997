/*
 * Stores each emitted string as the view model's system error description, so the latest value
 * wins.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

class SystemErrorCollector (
    private val viewModel: ConnectViewModel
) : FlowCollector<String> { override suspend fun emit(value: String) {viewModel.systemErrorDesc = value} }
