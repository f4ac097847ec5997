package screens.photo

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Maps a grid index to the key of the item at that index.
 */
class ItemKeyAt<T>(
	private val key: (T) -> Any,
	private val items: List<T>,
) : Lambda<Any>(1), Function1<Int, Any> {
	override operator fun invoke(index: Int): Any {
		// An index outside the list throws IndexOutOfBoundsException.
		return key(items[index])
	}
}
