/*
 * Turns a grid index into an item key by applying the key function to the film at that index.
 */
package screens.connection

import viewmodel.FilmInfo

class FilmGridKeyAt(
    private val key: (FilmInfo) -> Any,
    private val items: List<FilmInfo>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
