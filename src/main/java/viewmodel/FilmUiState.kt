/*
 * Four fixed screen states; this enum defines no transitions between them.
 */
package viewmodel

enum class FilmUiState {
    INIT,
    LOADING,
    COMPLETED,
    BACK
}
