/*
 * Draws a 52 dp top bar on the scheme's background colour, with a centred title and two text
 * buttons: cancel at the left and done at the right. The title is placed in the Box and the
 * buttons in a full-width Row stacked over it, so the title stays centred whatever the buttons'
 * widths. onCancel must be passed, but onConfirm defaults to an empty lambda, so the done button
 * still shows and takes taps while doing nothing.
 */
package screens.bars

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R

import screens.common.ButtonText
import screens.common.Header4

import styling.customScheme

import util.stringResource

@Composable
fun Header_05(onCancel: () -> Unit, onConfirm: () -> Unit = {}) {

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(52.dp)
            .background(MaterialTheme.customScheme.colorBg),
        contentAlignment = Alignment.Center
    ) {

        Header4(
            text = stringResource(R.string.galbum_film_name_edit_title),
            modifier = Modifier.align(Alignment.Center)
        )

        // The Row is declared after the title, so it is drawn above it and takes taps where the
        // two overlap.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,

            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding comes before clickable, so the 24 dp inset lies outside the tappable area.
            ButtonText(
                stringResource(R.string.drumroll_general_cancel),
                modifier = Modifier
                    .padding(start = 24.dp)
                    .clickable(
                        onClick = onCancel
                    )
            )
            // The weighted Spacer takes all leftover width, which pushes the done button to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            ButtonText(
                stringResource(R.string.galbum_film_name_edit_done),
                modifier = Modifier
                    .padding(end = 24.dp)
                    .clickable(
                        onClick = onConfirm
                    )
            )
        }
    }
}
