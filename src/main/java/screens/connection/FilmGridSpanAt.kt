/*
 * Adapts a per-film span function into the index-based form the grid asks for, looking each film
 * up in the fixed list. An index outside the list throws.
 */
package screens.connection

import ua.hospes.lazygrid.GridItemSpan
import ua.hospes.lazygrid.LazyGridItemSpanScope
import viewmodel.FilmInfo

class FilmGridSpanAt(
    private val span: (LazyGridItemSpanScope, FilmInfo) -> GridItemSpan,
    private val items: List<FilmInfo>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
