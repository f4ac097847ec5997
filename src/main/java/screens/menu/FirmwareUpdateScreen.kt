/*
 * Renders the firmware screen for a connected camera: a header with a back action, then the model
 * name and the current version alongside today's date. Below that, needUpdate selects one of two
 * layouts: release notes, a terms link and a start button, or a single "latest version" message. A
 * remembered agreementDialog flag drives a terms overlay drawn over everything. A back press or
 * the overlay's own back callback clears that flag. extractVersionParts turns the version string
 * into the two numbers inserted into the start info text.
 */
package screens.menu

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.activity.compose.BackHandler

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFPostHogTool

import java.math.BigDecimal
import java.time.LocalDate

import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.Body2
import screens.common.Body3
import screens.common.Header3
import screens.common.HyperlinkText
import screens.common.ScrollableText

import styling.customScheme

import util.stringResource

/**
 * needUpdate chooses every branch below. onInitFirmwareUpdateValues always runs just before
 * onNextPage when the update starts.
 */
@Composable
fun FirmwareUpdateScreen(
    productVersion: String?,
    updateInfo: String?,
    needUpdate: Boolean,
    countryByLocalLanguage: Country,
    onBeforePage:() -> Unit = {},
    onInitFirmwareUpdateValues:() -> Unit = {},
    onNextPage: () -> Unit,
    connectedName : String,
) {
    // Survives recomposition; setting it true shows the terms overlay at the bottom of the outer
    // Box.
    var agreementDialog by remember { mutableStateOf(false) }

    // Enabled only while the overlay is visible, so a back press closes the overlay instead of
    // leaving the screen. When it is false, back handling falls through to whatever handler lies
    // below.
    BackHandler(enabled = agreementDialog){
        agreementDialog = false
    }
    val context = LocalContext.current

    Box(modifier = Modifier) {
        Column(
            modifier = Modifier
                .background(color = MaterialTheme.customScheme.colorBg_1),

            )
        {
            // Logs a different analytics event id depending on needUpdate, then calls
            // onBeforePage.
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.fwup_latest_title),
                onclick = {
                    if (needUpdate) {
                        FFPostHogTool.notifyButton("fwup-needUpdate-01-001")
                    } else {
                        FFPostHogTool.notifyButton("fwup-latest-01-001")
                    }
                    onBeforePage()
                }
            )

            // weight(1f) lets this scroll area take whatever height remains after the header and
            // the fixed-height content beneath it.
            Column(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                Row(
                    modifier = Modifier
                        .padding(start = 32.dp),
                    ){
                    Image(
                        painter = painterResource(MaterialTheme.customScheme.FWCamera),
                        contentDescription = null,
                        modifier = Modifier.height(64.dp).width(80.dp)
                    )
                    Column(
                        modifier = Modifier.padding(top = 7.dp)
                    ) {
                        // Uses context.getString with String.format to insert connectedName into
                        // the localized model text.
                        Header3(
                            text = String.format(context.getString(R.string.fwup_latest_model), connectedName),
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .fillMaxWidth()
                                .height(24.dp)
                        )

                        // The version line is skipped entirely when productVersion is null or
                        // empty.
                        productVersion?.let {
                            if (it.isNotEmpty()) {
                                // For example, "2.05" yields majorVersion 2 and minorVersion 5.
                                val versionParts = extractVersionParts(it)
                                val majorVersion = versionParts.first
                                val minorVersion = versionParts.second

                                // Format arguments are passed in day, month, year, major, minor
                                // order, so the resource's placeholders must follow that order.
                                val year = LocalDate.now().year.toInt()
                                val month = LocalDate.now().monthValue.toInt()
                                val date = LocalDate.now().dayOfMonth
                                Body3(
                                    text = String.format(stringResource(R.string.fwup_start_info), date, month, year, majorVersion, minorVersion),
                                    modifier = Modifier
                                        .padding(start = 10.dp)
                                        .fillMaxWidth()
                                        .height(24.dp)
                                )
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(2.dp))
            // Update available: show scrollable release notes and the terms link. Otherwise show
            // only the latest-version description.
            if (needUpdate) {
                Box(
                    modifier = Modifier
                        .height(320.dp)
                        .background(color = MaterialTheme.customScheme.colorBg_1)
                ) {
                    // The fixed 320dp box keeps long notes from pushing the link and button; the
                    // text scrolls inside it with its own scrollbar.
                    ScrollableText(
                        text = updateInfo,
                        modifier = Modifier.fillMaxHeight(1f),
                        hasScrollbar = true,
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))

                val startNote = stringResource(R.string.fwup_start_note_01)
                val startLinkMessage = stringResource(R.string.fwup_start_note_link)
                val endNote = stringResource(R.string.fwup_start_note_02)
                // The note is built by concatenation. HyperlinkText receives startLinkMessage as
                // targetText, so only that middle part is the link, and tapping it opens the terms
                // overlay.
                val totalMessage = startNote + startLinkMessage + endNote

                HyperlinkText(
                    text = totalMessage,
                    targetText = startLinkMessage,
                    modifier = Modifier.padding(start = 32.dp, end = 32.dp),
                    onClick = { agreementDialog = true}
                )
            } else {
                Body2(
                    text = stringResource(R.string.fwup_latest_desc),
                    modifier = Modifier.padding(start = 32.dp, end = 32.dp)
                )
            }
        }

        // FW Upload
        if (needUpdate) {
            // Aligned to the bottom of the outer Box, so the button is drawn over the column
            // rather than placed in its flow.
            Box(
                modifier = Modifier.align(Alignment.BottomCenter).padding(start = 40.dp, end = 40.dp, bottom = 33.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Logs the event, resets the update values, then navigates. Keep this order so the
                // next page sees the reset values.
                Button(
                    onClick = {
                        FFPostHogTool.notifyButton("fwup-needUpdate-01-002")
                        onInitFirmwareUpdateValues()
                        onNextPage()
                    },
                    enabled = true,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RectangleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.customScheme.colorBg_1,
                    ),
                    border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5)
                ) {
                    Text(
                        text = stringResource(R.string.fwup_latest_btn),
                        textAlign = TextAlign.Center,
                        modifier = Modifier,
                    )
                }
            }
        }
        // Terms of use page shown on top of this screen
        AnimatedVisibility(
            visible = agreementDialog,
            enter = fadeIn(tween(0)),
            exit = fadeOut(tween(0))
        ) {
            // tween(0) makes the overlay appear and vanish instantly. Its onBeforePage clears the
            // flag, and the country chosen from the local language is passed for the terms page.
            AgreementForUseEtcScreen(
                isFromMenu = true,
                type = HTMLPageType.COMMITMENT_TO_USE,
                onBeforePage = { agreementDialog = false },
                selectCountry = countryByLocalLanguage
            )
        }
    }
}

/**
 * Parses the string as a BigDecimal. toInt truncates toward zero for the major part,
 * remainder(ONE) keeps the fraction, and that fraction is scaled by 100 and truncated. Examples:
 * "1.5" gives (1, 50), "1.05" gives (1, 5) and "1.123" gives (1, 12). For negative input the sign
 * is kept, so "-1.5" gives (-1, -50).
 */
fun extractVersionParts(versionString: String): Pair<Int, Int> {
    try {

        val numericVersion = BigDecimal(versionString)

        val majorVersion = numericVersion.toInt()

        val decimalVersion = numericVersion.remainder(BigDecimal.ONE)

        val minorVersion = decimalVersion.multiply(BigDecimal(100)).toInt()

        return Pair(majorVersion, minorVersion)
    } catch (e: Exception) {
        // Any parse failure, such as non-numeric text, yields (0, 0) instead of throwing.
        return Pair(0, 0)
    }
}
