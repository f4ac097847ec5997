/*
 * A single shared function object that accepts any list and ignores it.
 */
package screens.photo

internal object IgnoreList : (List<*>) -> Unit {
    override fun invoke(it: List<*>) {
    }
}
