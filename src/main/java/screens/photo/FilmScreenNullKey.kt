/*
 * Returns null for any input, whatever value it is given.
 */
package screens.photo

private object FilmScreenNullKey : (Any?) -> Any? {
	override fun invoke(p1: Any?): Any? {
		return null
	}
}
