/*
 * Defines two modal confirmation dialogs built on Compose's Dialog, each a vertical column of
 * title, message and buttons on the themed background. DeleteDialog shows a single button that
 * reports back through onDismissRequest. CommonDeleteDialog also lists device names and can add a
 * checkbox that must be ticked before its confirm button is enabled, reporting through action or
 * onDismissRequest. Both hand Dialog an empty dismiss lambda, so back presses and outside taps do
 * nothing; the dialog stays until the caller stops composing it.
 */
package screens.connect

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import screens.common.Body4
import screens.common.Header2
import styling.customScheme

@Composable
fun DeleteDialog(
    titleText:String,
    descText:String,
    actionText:String,
    onDismissRequest: () -> Unit
) {
    // The empty lambda means the system dismiss gestures are ignored, so the button below is the
    // only way this dialog reports anything.
    Dialog(onDismissRequest = { }) {
        Column (
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg2)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // fillMaxWidth followed by wrapContentSize(Center) centres the header, overriding the
            // column's Start alignment for this child only.
            Header2(titleText, modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center),
                color = MaterialTheme.customScheme.colorText1)

            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = descText,
                color = MaterialTheme.customScheme.colorText1,
                fontSize = 16.sp,
                fontWeight = FontWeight.Normal
            )

            Spacer(modifier = Modifier.height(24.dp))

            // The single button reuses onDismissRequest as its click handler, so the caller cannot
            // tell a dismissal from an acknowledgement.
            Button(
                onClick = onDismissRequest,
                modifier = Modifier.align(Alignment.CenterHorizontally).height(54.dp)
                    .widthIn(min = 200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg1),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray5)
            ) {
                Text(
                    text = actionText,
                    color = MaterialTheme.customScheme.colorText1,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}


@Composable
fun CommonDeleteDialog(
    titleText:String,
    descText:String,
    devices:List<String>,
    checkBox: String?=null,
    onCheckedChanged: () -> Unit={},
    confirmText:String,
    dismissText:String,
    action:()->Unit,
    onDismissRequest: () -> Unit
) {
    // As in DeleteDialog, outside taps and back presses are swallowed; closing happens only
    // through action or onDismissRequest.
    Dialog(onDismissRequest = {}) {
        Column (
            modifier = Modifier
                .background(MaterialTheme.customScheme.colorBg2)
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Header2(titleText, modifier = Modifier.fillMaxWidth().wrapContentSize(Alignment.Center))

            Spacer(modifier = Modifier.height(16.dp))

            Body4(descText)

            // Each device string becomes its own line; an empty list adds no lines and no extra
            // spacing.
            for(device in devices){
               Body4(device, modifier = Modifier.wrapContentSize(Alignment.Center))
            }
            // The starting value is true when there is no checkbox, so the confirm button is
            // enabled at once; with a checkbox it starts false and the user must tick it.
            // rememberSaveable computes this only on first composition and keeps the value across
            // configuration changes.
            var checked by rememberSaveable { mutableStateOf(checkBox == null) }
            if(checkBox!=null) {
                Row(verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.clickable {
                        checked=!checked
                        // The callback takes no argument, so a caller wanting the current state
                        // must track the toggles itself.
                        onCheckedChanged()
                    }.height(59.dp)) {
                    // Both branches differ only in the bitmap, which is taken from the theme
                    // scheme.
                    if(checked) {
                        Image(
                            modifier = Modifier
                                .size(20.dp),
                            bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.checked_box),
                            contentDescription = "Delete"
                        )
                    }else{
                        Image(
                            modifier = Modifier
                                .size(20.dp),
                            bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.blank_check_box),
                            contentDescription = "Delete"
                        )
                    }
                    Spacer(Modifier.width(20.dp))
                    Text(checkBox, modifier = Modifier.fillMaxWidth(),
                        color = MaterialTheme.customScheme.colorText1,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal)
                }
            }

            Spacer(modifier = Modifier.height(24.dp))

            // The border colour is one of the visual cues for the disabled state, along with the
            // text alpha below.
            val borderColor = if(checked){ MaterialTheme.customScheme.colorGray5}
            else{MaterialTheme.customScheme.colorGray3}
            Button(
                onClick = action,
                enabled = checked,
                modifier = Modifier.align(Alignment.CenterHorizontally).height(54.dp)
                    .widthIn(min = 200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg1,  disabledContainerColor = MaterialTheme.customScheme.colorBg1),
                border = BorderStroke(1.dp, borderColor),
            ) {
                Text(
                    text = confirmText,
                    color = MaterialTheme.customScheme.colorText1,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.alpha(if(checked){1.0f}else{
                        0.3f
                    })
                )
            }
            Spacer(modifier = Modifier.height(24.dp))

            // Unlike the confirm button, this one is never disabled, so the user can always back
            // out, even before ticking the checkbox.
            TextButton(
                onClick = onDismissRequest,
                modifier = Modifier.align(Alignment.CenterHorizontally).height(54.dp)
                    .widthIn(min = 200.dp),
                shape = RectangleShape
                ) {
                Text(
                    text = dismissText,
                    color = MaterialTheme.customScheme.colorText2,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}
