/*
 * Another singleton no-op callback; invoking it has no effect at all.
 */
package screens.choose

private object FilmAlbumFilterScreenIdleAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
