/*
 * Shows a modal confirmation card with a title, a body message and two right-aligned text buttons,
 * reporting the user's choice through the cancel and confirm callbacks. The dialog never closes
 * itself: the caller decides what each callback does, including hiding the dialog. The confirm
 * label's color comes from two flags, and red wins over black.
 */
package screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun ConfirmationDialog(
    title: String,
    content: String,
    cancelText: String,
    confirmText: String,
    cancel: () -> Unit,
    confirm: () -> Unit,
    confirmRed: Boolean = false,
    confirmBlack: Boolean = false
) {
    // Back-press and outside-click dismissal are turned off, so those gestures do not call cancel,
    // and the cancel button is the normal way out. Without the platform default width, the outer
    // Box fills the screen width, so the 39dp side padding sets the card's width.
    Dialog(
        onDismissRequest = cancel,
        properties = DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false
        ),
        content = {
            Box(modifier = Modifier.fillMaxWidth()) {
                // Padding comes before clip and background, so the 39dp stays as a transparent
                // margin and only the inner card is rounded and white.
                Column(
                    modifier = Modifier
                        .padding(start = 39.dp, end = 39.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                ) {
                    Box(modifier = Modifier.padding(start = 24.dp,end = 24.dp,top = 24.dp)) {
                        Text(
                            text = title,
                            color = Color(0xFF363636),
                            style = MaterialTheme.typography.headlineSmall
                        )
                    }
                    // The body text uses the title color with 0x99 alpha, about 60% opacity, so it
                    // reads lighter than the title.
                    Box(modifier = Modifier.padding(start = 24.dp,end = 24.dp,top = 16.dp)) {
                        Text(
                            text = content,
                            color = Color(0x99363636),
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // The row has end padding but no start padding, because the weighted spacer
                    // already pushes the buttons to the right.
                    Row(
                        modifier = Modifier.padding(top = 24.dp,end = 24.dp)
                    ) {
                        Spacer(modifier = Modifier.weight(1f))
                        // Clickable comes before padding, so the 12dp by 10dp padding is part of
                        // the tap area and the target is bigger than the label.
                        Box(modifier = Modifier
                            .clickable(onClick = {
                                cancel()
                            })
                            .padding(horizontal = 12.dp,vertical = 10.dp)) {
                            Text(text = cancelText,
                                color = Color(0xFF363636),
                                style = MaterialTheme.typography.labelLarge)
                        }

                        Spacer(modifier = Modifier.width(8.dp))

                        Box(modifier = Modifier
                            .clickable(onClick = {
                                confirm()
                            })
                            .padding(horizontal = 12.dp,vertical = 10.dp)) {
                            // When confirmRed is true, confirmBlack is ignored, so passing both
                            // gives a red label. With neither flag set, the label matches the
                            // cancel label's color.
                            if(confirmRed) {
                                Text(text = confirmText,
                                    color = Color(0xFFFF4040),
                                    style = MaterialTheme.typography.labelLarge)
                            } else {
                                Text(text = confirmText,
                                    color = if (confirmBlack) Color(0xFF1D1D1D) else Color(0xFF363636),
                                    style = MaterialTheme.typography.labelLarge)
                            }
                        }
                    }
                    // The column has no bottom padding, so this spacer adds the 24dp gap below the
                    // buttons.
                    Spacer(modifier = Modifier.height(24.dp))
                }

            }
        }
    )
}
