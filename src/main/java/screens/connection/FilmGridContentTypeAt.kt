/*
 * Adapts a per-film content-type function into the index-based lookup the grid asks for, reading
 * each film from a fixed list.
 */
package screens.connection

import viewmodel.FilmInfo

class FilmGridContentTypeAt(
    private val contentType: (FilmInfo) -> Any?,
    private val items: List<FilmInfo>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
