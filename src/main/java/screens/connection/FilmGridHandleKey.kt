package screens.connection

import viewmodel.FilmInfo

/**
 * Uses the film handle as the stable grid item key, which keeps item state across reorders.
 */
object FilmGridHandleKey : (FilmInfo) -> Any {
    override fun invoke(item: FilmInfo): Any = item.handle
}
