/*
 * Two composables show a modal error card with a title, a message and one confirm action. The
 * caller shows the dialog by composing it and must stop composing it once onDismiss fires, because
 * neither dialog hides itself. ErrorDialog renders its text through the project's Headline,
 * ButtonText, Body2 and ButtonLabel composables and can optionally show a subtitle and forward
 * dismiss requests. WhiteErrorDialog uses Material3 Text with theme typography and can only be
 * closed through its button.
 */
package screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.elsadex.x_half.R
import util.stringResource

/**
 * Reusable and customizable error dialog.
 * title - headline placed in top of dialog
 * textSubtitle - optional subtitle
 * desc - error message
 * confirm - button label
 * canBackHandlerCancel - whether a dismiss request also fires onDismiss
 * onDismiss - callback fired when user confirms (or on dismiss, if canBackHandlerCancel)
 */

@Composable
fun ErrorDialog(
    title: String,
    textSubtitle: String = "",
    desc: String,
    confirm: String = stringResource(R.string.grab_film_general_error_ok),
    canBackHandlerCancel: Boolean = false,
    onDismiss: () -> Unit
) {
    // Back press and outside taps only call onDismissRequest, so with the default
    // canBackHandlerCancel = false they do nothing. usePlatformDefaultWidth = false drops the
    // platform width cap, so the full-width Box below spans the window and the 30.dp padding sets
    // the side margins.
    Dialog(
        onDismissRequest = {
            if (canBackHandlerCancel) {
                onDismiss()
            }
        },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The Column applies padding before clip and background, so the 30.dp margin stays
        // transparent and only the inner area becomes the white rounded card. Swapping that order
        // would paint the margin white.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // column contains dialog content
            Column(
                modifier = Modifier
                    .padding(horizontal = 30.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // headline
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            top = 20.dp,
                            end = 20.dp,
                        )
                ) {
                    Headline(
                        text = title,
                        modifier = Modifier,
                        color = Color(0xFF363636),
                    )
                }
                // optional subtitle
                if (textSubtitle.isNotEmpty()) {
                    // The default empty subtitle skips this block entirely, including its 10.dp
                    // top gap.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .padding(
                                start = 20.dp,
                                top = 10.dp,
                                end = 20.dp,
                            )
                    ) {
                        // The trailing positional 2 is accepted after named arguments only because
                        // text, modifier and color sit in their declared positions; reordering
                        // them would stop this compiling.
                        ButtonText(
                            text = textSubtitle,
                            modifier = Modifier,
                            color = Color(0xFF363636),
                            2,
                        )
                    }
                }
                // content text
                Box(
                    contentAlignment = Alignment.TopStart,
                    modifier = Modifier
                        .padding(
                            start = 20.dp,
                            top = 10.dp,
                            end = 20.dp,
                        )
                ) {
                    // The alpha byte 0x99 is 153/255, about 60% opacity, so the message is a
                    // lighter shade of the title's gray.
                    Body2(
                        text = desc,
                        modifier = Modifier,
                        color = Color(0x99363636),
                    )
                }
                // The Row has only top padding, so the bottom gap comes from the Spacer after it.
                Row(
                    modifier = Modifier.padding(
                        top = 30.dp,
                    ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A weighted Spacer takes the Row's leftover width, pushing the button to the
                    // end edge of the card.
                    Spacer(Modifier.weight(1f))
                    // Padding comes before clickable, so the 20.dp end margin is outside the touch
                    // target.
                    Box(
                        modifier = Modifier
                            .padding(end = 20.dp)
                            .clickable { onDismiss() },
                        contentAlignment = Alignment.TopStart
                    ) {
                        ButtonLabel(
                            text = confirm,
                            modifier = Modifier,
                            color = Color(0xFF363636),
                        )
                    }
                }
                // Adds the 30.dp bottom margin below the button Row.
                Spacer(Modifier.height(30.dp))
            }
        }
    }
}

/**
 * A variant with no subtitle and no dismiss flag, using 39.dp margins on every side, 28.dp corners
 * and a different default confirm string.
 */
@Composable
fun WhiteErrorDialog(
    title: String,
    desc: String,
    confirm: String = stringResource(R.string.grab_disconnected_error_ok),
    onDismiss: () -> Unit
) {
    // onDismissRequest is empty, so back press and outside taps do nothing even though the
    // properties allow them; the confirm button is the only way to fire onDismiss and let the caller
    // remove this dialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false,
        ),
    ) {
        // With padding(39.dp) applied before clip, the white card is inset 39.dp on all four sides
        // of the full-width box.
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // column contains dialog content
            Column(
                modifier = Modifier
                    .padding(39.dp)
                    .clip(RoundedCornerShape(28.dp))
                    .background(Color.White),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 24.dp,
                        end = 24.dp,
                    ),
                    text = title,
                    color = Color(0xFF363636),
                    style = MaterialTheme.typography.headlineSmall
                )

                // The start inset is 16.dp while the title uses 24.dp, so the message sits 8.dp
                // further left. The alpha 0x71 is 113/255, about 44% opacity.
                Text(
                    modifier = Modifier.padding(
                        start = 16.dp,
                        top = 24.dp,
                        end = 24.dp,
                    ),
                    text = desc,
                    color = Color(0x71363636),
                    style = MaterialTheme.typography.bodyMedium
                )

                // Padding of 24.dp on every side also provides the card's bottom margin.
                Row(
                    modifier = Modifier.padding(24.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Spacer(Modifier.weight(1f))
                    // Here clickable precedes padding, so the 12.dp by 10.dp padding is part of
                    // the touch target, unlike the end margin in ErrorDialog.
                    Text(
                        modifier = Modifier
                            .clickable { onDismiss() }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        text = confirm,
                        color = Color(0xFF363636),
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
        }
    }
}
