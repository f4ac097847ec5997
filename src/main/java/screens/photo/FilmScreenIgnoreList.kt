/*
 * A list callback that ignores its argument and does nothing.
 */
package screens.photo

private object FilmScreenIgnoreList : (List<Any>) -> Unit {
	override fun invoke(p1: List<Any>) {
	}
}
