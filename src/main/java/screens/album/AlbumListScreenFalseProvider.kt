/*
 * Always answers false when invoked, for callers that need a Boolean supplier.
 */
package screens.album

internal object AlbumListScreenFalseProvider : () -> Boolean {
    override fun invoke(): Boolean = false
}
