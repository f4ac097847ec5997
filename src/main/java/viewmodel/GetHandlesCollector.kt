/*
 * Flow collector that writes each emitted handle list, null included, into a shared reference
 * cell, so the latest emission overwrites earlier ones.
 */
package viewmodel

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class GetHandlesCollector(
    private val imageHandles: Ref.ObjectRef<List<Int>?>
) : FlowCollector<List<Int>?> {
    override suspend fun emit(value: List<Int>?) {
        imageHandles.element = value
    }
}
