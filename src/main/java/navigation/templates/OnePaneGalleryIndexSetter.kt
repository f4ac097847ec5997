/*
 * Adapts a MutableIntState into an (Int) -> Unit callback; each value it receives is passed to
 * setMFirstVisibleItemIndexGallery.
 */
package navigation.templates

import androidx.compose.runtime.MutableIntState

private class OnePaneGalleryIndexSetter(
    private val mFirstVisibleItemIndexGallery: MutableIntState
) : (Int) -> Unit {
    override fun invoke(value: Int) {
        setMFirstVisibleItemIndexGallery(mFirstVisibleItemIndexGallery, value)
    }
}
