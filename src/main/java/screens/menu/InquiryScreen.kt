/*
 * Renders an inquiry page with a header that goes back, an explanatory text and a button that
 * opens an external web page. Both click handlers first report a button event through
 * FFPostHogTool.notifyButton. The event name is chosen from inquiryState.fromWhereRepresentation.
 * Then the header calls onBeforePage and the button launches an ACTION_VIEW intent. The inquiry
 * link and the fallback URL are resolved from string resources during composition and read later
 * by the button's click lambda.
 */
package screens.menu

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.InquiryFromWhereRepresentation
import com.elsadex.x_half.shared.viewmodel.screens.inquiry.InquiryState
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.Body1
import styling.getCustomScheme
import util.stringResource
import util.stringsUrl

/**
 * inquiryState is only read for its origin value. onBeforePage defaults to a no-op, so the header
 * click still sends its event when no callback is passed.
 */
@Composable
fun InquiryScreen(
    inquiryState : InquiryState,
    onBeforePage: () -> Unit = {}
){
    // Captured during composition so the click lambda, which runs later outside composition, has a
    // context to start the activity with.
    val context = LocalContext.current

    // Both strings are resolved here at composition time and captured by the button's onClick, so
    // a click uses the values from the latest composition.
    val linkInquiry = stringResource(stringsUrl(R.string.menu_contact_02))
    val urlSupportUs = stringResource(R.string.url_support_us)

    Row(
        modifier = Modifier
            .background(getCustomScheme(MaterialTheme).colorSecondary),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The header's number comes from HeaderEnum02.HAVE_SELECT and is passed through
            // unchanged to Header_02.
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(stringsUrl(R.string.menu_contact_title)),
                onclick = {
                    when(inquiryState.fromWhereRepresentation){
                        // Any origin other than Settings, BLE or WIFI falls into the else branch
                        // and sends no event, but onBeforePage still runs afterwards.
                        InquiryFromWhereRepresentation.Settings->{
                            FFPostHogTool.notifyButton("menu-inquiries-01-001")
                        }
                        InquiryFromWhereRepresentation.BLE->{
                            FFPostHogTool.notifyButton("ble-eternalLik-04-001")
                        }
                        InquiryFromWhereRepresentation.WIFI->{
                            FFPostHogTool.notifyButton("wifi-extarnalLik-01-001")
                        }
                        else->{}
                    }
                    onBeforePage()
                }
            )


            // The 32dp start and end padding applies only to the text and the button. The header
            // above sits outside it.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(start = 32.dp, end = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                Spacer(modifier = Modifier.fillMaxWidth().height(32.dp))

                // maxLines of Int.MAX_VALUE lets the text wrap onto as many lines as it needs
                // instead of being cut off.
                Body1(
                    stringResource(R.string.menu_contact_01),
                    Modifier,
                    maxLines = Int.MAX_VALUE
                )

                Spacer(modifier = Modifier.fillMaxWidth().height(50.dp))


                // The origin-based choice mirrors the header's, with each origin sending its own
                // second event name. After that, exactly one ACTION_VIEW intent is started, from
                // one of the two branches.
                Button(
                    onClick = {
                        when(inquiryState.fromWhereRepresentation){
                            InquiryFromWhereRepresentation.Settings->{
                                FFPostHogTool.notifyButton("menu-inquiries-01-002")
                            }
                            InquiryFromWhereRepresentation.BLE->{
                                FFPostHogTool.notifyButton("ble-eternalLik-04-002")
                            }
                            InquiryFromWhereRepresentation.WIFI->{
                                FFPostHogTool.notifyButton("wifi-extarnalLik-01-002")
                            }
                            else->{}
                        }

                        // Fall back to the US support page when the inquiry link is empty
                        if (linkInquiry == ""){
                            // The fallback string is parsed as is, and the intent is started with
                            // no options bundle.
                            val webpage: Uri = Uri.parse(urlSupportUs)
                            val intent:Intent = Intent(Intent.ACTION_VIEW, webpage)
                            ContextCompat.startActivity(context, intent, null)
                        }else{
                            // Only the exact empty string takes the fallback, so a link made of
                            // spaces still reaches this branch and is parsed unchanged.
                            val webpage: Uri = Uri.parse(linkInquiry)
                            val intent:Intent = Intent(Intent.ACTION_VIEW, webpage)
                            ContextCompat.startActivity(context, intent, null)
                        }

                    },
                    modifier = Modifier
                        .width(200.dp)
                        .align(Alignment.CenterHorizontally),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = getCustomScheme(MaterialTheme).colorBg_1
                    ),
                    shape = RectangleShape,
                    border =  BorderStroke(1.dp,getCustomScheme(MaterialTheme).colorGray_5)
                ) {
                    // The label content is delegated to InquiryButtonLabel. The button itself
                    // supplies the fixed 200dp width, centring, rectangular shape and 1dp border.
                    InquiryButtonLabel()
                }
            }
        }

    }

}
