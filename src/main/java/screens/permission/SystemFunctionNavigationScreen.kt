/*
 * Shows a permission-style screen: a scrolling list with a heading, a description, a centered
 * image and body text, overlaid by a pair of actions fixed at the bottom. The caller supplies the
 * texts, the image resource id and two callbacks. The bordered button runs requestSystemFunction
 * and the tappable line below it runs onBackToTop. Both callbacks default to no-ops, so the screen
 * renders even when nothing is wired.
 */
package screens.permission

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.Body2
import screens.common.ButtonLabel
import screens.common.Header1
import styling.customScheme
import util.stringResource

/**
 * title, description and body are handed to stringResource as strings, while buttonNext and
 * buttonCancel are resource ids. image must be an id that painterResource can load.
 */
@Composable
fun SystemFunctionNavigationScreen(
    title: String,
    description: String,
    image: Int,
    body: String,
    buttonNext: Int = R.string.permission_nearby_initial_android12_next,
    buttonCancel: Int = R.string.permission_nearby_rejected_android12_cancel,
    onBackToTop: () -> Unit = {},
    requestSystemFunction: () -> Unit = {}
) {
    // Children of a Box are drawn in order, so the button layer declared second sits on top of the
    // list; swapping them would hide the buttons behind the content.
    Box() {
        LazyColumn(
            modifier = Modifier.background(MaterialTheme.customScheme.colorBg_1).padding(start = 20.dp, end = 16.dp),
        ) {
            // All content lives in one item, so it scrolls as a single block.
            item {
                Header1(text = stringResource(title), modifier = Modifier.padding(top = 36.dp))
                Spacer(modifier = Modifier.height(16.dp))
                Body2(text = stringResource(description), modifier = Modifier)
                // The fixed 216 dp slot keeps the layout height constant whatever the image size,
                // and the image is centered inside it.
                Box(modifier = Modifier.fillMaxWidth().height(216.dp)) {
                    Image(
                        painterResource(image),
                        contentDescription = null,
                        modifier = Modifier.fillMaxWidth()
                            .align(Alignment.Center)
                    )
                }
                Body2(modifier = Modifier.padding(), text = stringResource(body))
            }
        }
        // Action buttons pinned to the bottom, drawn over the scrolling content
        Box(modifier = Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.BottomCenter) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // widthIn keeps the button between 200 and 300 dp wide, and the ellipsis truncates
                // a label too long for that width.
                Button(
                    onClick = requestSystemFunction,
                    modifier = Modifier.height(45.dp).widthIn(min = 200.dp, max = 300.dp).align(Alignment.CenterHorizontally),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.customScheme.colorBg_1),
                    border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
                ) {
                    ButtonLabel(text = stringResource(buttonNext), modifier = Modifier, overflow = TextOverflow.Ellipsis)
                }
                Spacer(modifier = Modifier.height(8.dp))
                // The cancel action is plain clickable text rather than a second button, centered
                // under the main one.
                Body2(
                    text = stringResource(buttonCancel),
                    color = MaterialTheme.customScheme.colorText_2,
                    modifier = Modifier.align(Alignment.CenterHorizontally).clickable(onClick = onBackToTop),
                )
            }
        }
    }
}
