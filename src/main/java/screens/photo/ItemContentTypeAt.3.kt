package screens.photo

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

/**
 * Maps a grid index to the content type of the item at that index.
 */
class ItemContentTypeAt<T>(
	private val contentType: (T) -> Any?,
	private val items: List<T>,
) : Lambda<Any?>(1), Function1<Int, Any?> {
	override operator fun invoke(index: Int): Any? {
		// An index outside the list throws IndexOutOfBoundsException.
		return contentType(items[index])
	}
}
