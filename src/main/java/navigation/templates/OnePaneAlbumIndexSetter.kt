/*
 * Adapts a MutableIntState into an (Int) -> Unit callback that passes each value it receives to
 * setMFirstVisibleItemIndexAlbum.
 */
package navigation.templates

import androidx.compose.runtime.MutableIntState

private class OnePaneAlbumIndexSetter(
    private val mFirstVisibleItemIndexAlbum: MutableIntState
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        setMFirstVisibleItemIndexAlbum(mFirstVisibleItemIndexAlbum, value)
    }
}
