/*
 * Stores each emitted description directly in the view model, so the latest value replaces the
 * previous one.
 */
package viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * システムエラーからのイベント受信
 */
class SystemErrorDescCollector(private val viewModel: FilmTransmitViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel.systemErrorDesc = value
    }
}
