/*
 * Shows a modal error dialog with a title, a body text and two text buttons, and reports the error
 * to PostHog when the dialog first appears. The caller passes in the texts, an Error whose screen
 * id, count and timestamps feed the report, and two callbacks. Dismissing the dialog and tapping
 * the cancel text both run cancel, while the confirm text runs click. The dialog holds no
 * visibility state of its own, so it stays on screen while the caller keeps composing it.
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
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elsadex.x_half.shared.utils.FFPostHogTool

import styling.customScheme

//一般Error
@Composable
fun popupDialogs(
    title:String,
    content:String,
    cancelButton:String = "",
    verifyButton:String,
    //確認按鈕以紅色顯示
    isRed:Boolean = false,
    error: Error,
    cancel:() -> Unit = {},
    click:() -> Unit = {},
) {
    // The Unit key makes this report run once each time the dialog enters composition, not on
    // every recomposition. Taking the dialog away and showing it again sends a second report.
    LaunchedEffect(Unit) {
        FFPostHogTool.generalErrorPostHog(
            type = "",
            slotGroup = "",
            screenName = error.screenViewId,
            count = error.count,
            beginTimestamp = error.betginTimestamp,
            endTimestamp = error.endTimestamp
        )
    }
    // Back press and outside taps both go through onDismissRequest to cancel. Turning off the
    // platform default width lets the content span the full window.
    Dialog(
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        ),
        onDismissRequest = { cancel() }
    ) {
        Box(modifier = Modifier.fillMaxWidth()) {
            // The 30dp side padding sits before clip and background, so it acts as an outer margin
            // around the white rounded card.
            Column(
                modifier = Modifier
                    .padding(start = 30.dp, end = 30.dp)
                    .clip(shape = RoundedCornerShape(16.dp))
                    .background(color = MaterialTheme.customScheme.white),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //title
                Box(
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 24.dp,
                        end = 24.dp
                    )
                ) {
                    Headline(
                        text = title,
                        modifier = Modifier,
                        color = Color(0xFF363636)
                    )
                }
                //content
                Box(
                    modifier = Modifier.padding(
                        start = 24.dp,
                        top = 16.dp,
                        end = 24.dp
                    )
                ) {
                    Body2(
                        text = content,
                        modifier = Modifier,
                        color = Color(0x99363636)
                    )
                }
                // 底部兩個按鈕
                Row(
                    modifier = Modifier.padding(top = 34.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weighted spacer takes all free width in the row, which pushes both
                    // buttons to its right end.
                    Spacer(modifier = Modifier.weight(1f))
                    Box(
                        modifier = Modifier.padding(end = 20.dp)
                    ) {
                        // The cancel text runs the same cancel callback as dismissing the dialog.
                        DateEng1(
                            text = cancelButton,
                            modifier = Modifier.clickable { cancel() },
                            color = Color(0xFF363636)
                        )
                    }
                    Box(
                        modifier = Modifier.padding(end = 36.dp)
                    ) {
                        // The third argument is passed by position as the colour. It is red-toned
                        // when isRed is true and dark grey otherwise.
                        DateEng1(
                            text = verifyButton,
                            modifier = Modifier.clickable { click() },
                            if (isRed) Color(0xFFFF4040) else Color(0xFF363636)
                        )
                    }
                }
                // The row only has top padding, so this spacer adds the space under the buttons.
                Spacer(modifier = Modifier.height(34.dp))
            }
        }
    }
}
