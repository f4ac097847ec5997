/*
 * Draws a 200dp-wide, square-cornered outlined button at the bottom centre of the space it is
 * placed in. Each composable wraps its Button in a Box that fills the parent and pads the bottom,
 * so that padding sets the button's height above the edge: 44dp for the switchable variant and
 * 33dp for the always-enabled one. Colours come from MaterialTheme.customScheme, and clicks go to
 * the caller's callback, which defaults to doing nothing.
 */
package screens.botton

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import screens.common.ButtonLabel
import screens.common.ButtonText
import styling.customScheme

/**
 * The enable flag drives three things at once: whether the Button accepts clicks, the border
 * colour (colorGray_5 when on, colorGray_3 when off) and a 0.3 alpha on the label.
 */
@Composable
fun UnifyButtonEnable(string: String, enable: Boolean, onNextPage: () -> Unit = {}) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 44.dp),
        contentAlignment = Alignment.BottomCenter
    ) {

        // Setting disabledContainerColor to the same colorBg_1 keeps the background unchanged when
        // disabled, so only the border and the faded label show the state.
        Button(
            onClick = { onNextPage() },
            modifier = Modifier
                .width(200.dp)
            ,
            enabled = enable,
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.customScheme.colorBg_1,
                disabledContainerColor = MaterialTheme.customScheme.colorBg_1
            ),
            border = BorderStroke(
                width = 1.dp,
                color = if (enable) MaterialTheme.customScheme.colorGray_5 else MaterialTheme.customScheme.colorGray_3
            )

        ) {
            // Disabled label is faded instead of recoloured
            ButtonText(
                text = string,
                maxLines = 2,
                modifier = if (enable) Modifier.padding(top = 6.dp, bottom = 6.dp) else Modifier
                    .alpha(0.3f)
                    .padding(top = 6.dp, bottom = 6.dp)
            )
        }
    }
}

@Composable
fun UnifyButton(text: String, onClick: () -> Unit = {}) {
    // Same bottom-anchored layout, but with 33dp of bottom padding, so this button sits lower than
    // UnifyButtonEnable.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = 33.dp),
        contentAlignment = Alignment.BottomCenter
    ) {

        Button(
            onClick = { onClick() },
            modifier = Modifier
                .width(200.dp),
            shape = RectangleShape,
            colors = ButtonDefaults.buttonColors(
                containerColor =  MaterialTheme.customScheme.colorBg_1
            ),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.customScheme.colorGray_5
            )
        ) {
            // The label colour is passed explicitly as colorText_1, and the text wraps to at most
            // two lines within the 200dp width.
            ButtonLabel(
                text = text,
                maxLines = 2,
                modifier = Modifier.padding(top = 6.dp, bottom = 6.dp),
                color = MaterialTheme.customScheme.colorText_1
            )
        }
    }
}
