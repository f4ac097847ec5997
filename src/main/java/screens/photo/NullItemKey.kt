/*
 * An item-key function that returns null for any item, shared through a single INSTANCE.
 */
package screens.photo

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class NullItemKey : Lambda<Nothing?>(1), Function1<Any?, Nothing?> {
	override operator fun invoke(item: Any?): Nothing? {
		return null
	}

	companion object {
		@JvmField
		val INSTANCE = NullItemKey()
	}
}
