/*
 * A zero-argument callback that does nothing, shared through a single INSTANCE for use as a
 * default.
 */
package screens.photo

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class EmptyClickAction : Lambda<Unit>(0), Function0<Unit> {
    override operator fun invoke() {
    }

    companion object {
        @JvmField
        val INSTANCE = EmptyClickAction()
    }
}
