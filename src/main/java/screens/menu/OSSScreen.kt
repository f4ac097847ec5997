package screens.menu

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.bars.HeaderModalSheet01
import screens.bars.Header_ModalSheet_01
import screens.common.Header1
import styling.customScheme
import util.stringResource

/**
 * OSSScreen
 *
 * A modal sheet that displays open source license information.
 * The HTML content loaded from resources is shown via [HtmlViewer]. Once the viewer
 * reports a string through its callback, that string is shown as a tappable link
 * which is opened with an ACTION_VIEW intent.
 *
 * @param onBeforePage Callback invoked when the modal sheet is closed.
 */
@Composable
fun OSSScreen(
    onBeforePage: () -> Unit = {}
) {

    val context = LocalContext.current
    // Stores the string reported by the HTML viewer; when non-empty, it is rendered
    // as a tappable link instead of the HTML content.
    var state by remember {
        mutableStateOf("")
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.white),
        contentAlignment = Alignment.TopStart
    ) {

        Box(
            modifier = Modifier
                .fillMaxSize()
                .clickable { onBeforePage() }
                .background(MaterialTheme.customScheme.commonBlack),
            contentAlignment = Alignment.BottomCenter
        ) {

            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp)) // Round corners
                    .fillMaxHeight(0.85f)
                    .background(MaterialTheme.customScheme.white)
                    .clickable { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Header_ModalSheet_01(
                    number = HeaderModalSheet01.EMPTY.number,
                    onBackClick = {
                        FFPostHogTool.notifyButton(name = "menu-openSourceLicense-01-001")
                        onBeforePage()
                    }
                )

                Column(
                    modifier = Modifier.padding(start = 32.dp, end = 33.dp).fillMaxWidth().fillMaxHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(70.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        Header1(
                            text = stringResource(R.string.menu_app_oss_title),
                            modifier = Modifier.padding(top = 15.dp),
                            color = MaterialTheme.customScheme.blacktwo
                        )
                    }

                    // The empty string is the "no link yet" marker, so a callback that reports an
                    // empty string leaves the HTML view in place rather than switching.
                    if (state == "") {
                        Box(
                            contentAlignment = Alignment.TopStart
                        ){
                            val html = stringResource(R.string.app_oss_license_html)
                            HtmlViewer(html) {
                                // Switch to the link view with the string reported by the viewer.
                                state = it
                            }
                        }

                    } else {
                        // Render the string as a clickable text label (styled as a hyperlink).
                        val annotatedString = buildAnnotatedString {
                            // Neither pushed style is popped, so both stay open to the end of the
                            // builder and apply to the whole appended string.
                            pushStyle(SpanStyle(color = Color.Blue, fontSize = 18.sp))
                            pushStyle(SpanStyle(textDecoration = TextDecoration.Underline))
                            append(state)
                        }

                        // The span sets 18.sp and the base style repeats it, so the size holds
                        // even if the span is removed.
                        BasicText(
                            text = annotatedString,
                            modifier = Modifier.clickable {
                                // The string is parsed as given; a value that no installed app can
                                // handle makes startActivity throw ActivityNotFoundException,
                                // which is caught and ignored below.
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(state))
                                // Uses the composition's context; if that is not an Activity
                                // context, starting an activity without FLAG_ACTIVITY_NEW_TASK
                                // throws.
                                try {
                                    context.startActivity(intent)
                                } catch (e: RuntimeException) {
                                }
                            },
                            style = TextStyle(fontSize = 18.sp)
                        )
                    }
                }
            }

        }

    }
}
