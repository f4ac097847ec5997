/*
 * A no-argument callback that does nothing when it is invoked.
 */
package screens.photo

private object FilmScreenNoOp : () -> Unit {
	override fun invoke() {
	}
}
