/*
 * Draws one film grid cell by index. The film is flagged as showing while the cell is composed,
 * then drawn with FilmItem and marked selected when any selected film shares its handle; toggles
 * are reported with that handle.
 */
package screens.connection

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import ua.hospes.lazygrid.LazyGridItemScope
import viewmodel.FilmInfo

class FilmGridItemContent(
    private val items: List<FilmInfo>,
    private val selectedFilms: Set<FilmInfo>,
    private val onSelectedChanged: (Int, Boolean) -> Unit,
) : @Composable (LazyGridItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val item = items[index]
        // Mark the film as showing while its item is in composition.
        DisposableEffect(key1 = item) {
            item.isShowing = true
            onDispose {
                item.isShowing = false
            }
        }

        // Matching is by handle, so a different FilmInfo object with the same handle still counts
        // as selected.
        FilmItem(item, selectedFilms.any { it.handle == item.handle }) {
            onSelectedChanged(item.handle, it)
        }
    }
}
