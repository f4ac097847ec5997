/*
 * Adapts a MutableState<Boolean> into a (Boolean) -> Unit callback that hands each value to
 * setIsScrollList.
 */
package navigation.templates

import androidx.compose.runtime.MutableState

private class OnePaneScrollListSetter(
    private val isScrollList: MutableState<Boolean>
) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        setIsScrollList(isScrollList, value)
    }
}
