/*
 * Key function that returns null for every item, whatever is passed.
 */
package screens.connection

object FilmGridNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
