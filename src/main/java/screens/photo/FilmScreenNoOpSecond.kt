/*
 * Another empty no-argument callback; invoking it has no effect.
 */
package screens.photo

private object FilmScreenNoOpSecond : () -> Unit {
	override fun invoke() {
	}
}
