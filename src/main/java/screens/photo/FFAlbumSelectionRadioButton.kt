/*
 * Wraps CustomCheckbox and discards the Boolean it reports. isSelected alone decides what the box
 * shows, and a tap carries no value.
 */
package screens.photo

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import screens.common.CustomCheckbox

/**
 * The select-all box of a date header: shows whether the whole group is selected and reports a tap,
 * leaving the caller to select or deselect the group.
 */
@Composable
fun FFAlbumSelectionRadioButton(isSelected: Boolean, onCheckItem: () -> Unit, modifier: Modifier = Modifier) {
    CustomCheckbox(
        checked = isSelected,
        onCheckedChange = { onCheckItem() },
        modifier = modifier,
    )
}
