/*
 * Defines the welcome screen's start-button label as one top-level composable lambda that renders
 * the welcome_start string in gray.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.common.ButtonLabel

import styling.customScheme

import util.stringResource

/**
 * The RowScope receiver fits row-content slots, and the padding is 6dp above and below with none
 * at the sides.
 */
internal val welcomeStartButtonLabel: @Composable RowScope.() -> Unit = {
    val s = stringResource(R.string.welcome_start)
    ButtonLabel(
        text = s,
        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp),
        color = MaterialTheme.customScheme.colorGray6
    )
}
