/*
 * Draws the settings drawer's rows and the thin divider between groups of rows. Both public row
 * functions pass their values to one private DrawerRow, which handles the dimming, the click
 * handling, the optional right-hand label and the arrow.
 */
package navigation.templates

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import screens.common.Body3
import screens.common.ButtonText

import styling.customScheme

/**
 * One row of the settings drawer: the title, an optional label on the right, and the arrow when
 * the row opens another screen.
 */
@Composable
internal fun ItemScreen(
    title: String,
    rightLabel: String,
    rightViewMore: Boolean,
    onClick: () -> Unit = ItemScreenAction,
) {
    // This form is always enabled, so the row is never dimmed and always takes taps.
    DrawerRow(title, rightLabel, rightViewMore, isEnable = true, onClick = onClick)
}

/**
 * A drawer row that is dimmed and takes no taps while isEnable is false.
 */
@Composable
internal fun ItemScreenIsEnable(
    isEnable: Boolean,
    title: String,
    rightLabel: String,
    onClick: () -> Unit = ItemScreenIsEnableAction,
) {
    // This form never shows the arrow; only its enabled state changes.
    DrawerRow(title, rightLabel, rightViewMore = false, isEnable = isEnable, onClick = onClick)
}

/**
 * Enabled rows are drawn at full alpha, and disabled rows at 0.3 with clicks turned off. For
 * example, isEnable false makes the title 0.3 opaque and the label 0.3 × 0.6 = 0.18.
 */
@Composable
private fun DrawerRow(
    title: String,
    rightLabel: String,
    rightViewMore: Boolean,
    isEnable: Boolean,
    onClick: () -> Unit,
) {
    // clickable comes before padding, so the padding is part of the tap area as well.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .alpha(if (isEnable) 1f else 0.3f)
            .clickable(enabled = isEnable, onClick = onClick)
            .padding(start = 28.dp, end = 28.dp, top = 14.dp, bottom = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The title's weight of 1 takes all the width the label and arrow leave, which pushes them
        // against the right edge.
        ButtonText(title, Modifier.weight(1f))
        // An empty label is left out entirely, so the 8 dp gap is only added when there is text.
        if (rightLabel.isNotEmpty()) {
            Body3(rightLabel, Modifier.padding(start = 8.dp).alpha(0.6f))
        }
        if (rightViewMore) {
            // The arrow has no content description, so accessibility services skip it.
            Image(
                painterResource(MaterialTheme.customScheme.icn_nav),
                null,
                Modifier.padding(start = 4.dp).width(16.dp).height(16.dp)
            )
        }
    }
}

/**
 * The line between two groups of drawer rows.
 */
@Composable
internal fun SpacerItem() {
    // The 28 dp side insets match the rows' horizontal padding, so the line lines up with the row
    // text.
    Spacer(
        Modifier
            .fillMaxWidth()
            .padding(start = 28.dp, end = 28.dp)
            .height(0.5.dp)
            .background(MaterialTheme.customScheme.colorLine)
    )
}
