/*
 * Shows the screen after a camera link over WLAN succeeds, with the connected name in the title,
 * two tappable rows leading to album and film pages, a disconnect button and an error dialog.
 * Control leaves the screen only through the callbacks. Each row tap and the button first report
 * an id through FFPostHogTool and then call their callback. The dialog's visibility lives in one
 * remembered flag, which a keyed effect derives from connectState.wlanConnectResult, so the parent
 * must pass a changed result for the dialog to appear or hide.
 */
package screens.connect

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.wlanconnect.ConnectSuccessState
import screens.botton.UnifyButton
import screens.common.Body2
import screens.common.Header2
import screens.common.Header3
import screens.common.WhiteErrorDialog
import styling.customScheme
import unnamed.ConnectViewModel
import util.stringResource

/**
 * onSystemFail takes three strings; the only call here passes the fixed literals "100", "0001" and
 * "2" from the disconnect button. connectViewMode is used only for disconnectWLAN.
 */
@Composable
fun ConnectSuccessScreen(
    connectState: ConnectSuccessState,
    onNextPageAlbum: () -> Unit = {},
    onNextPageFilm: () -> Unit = {},
    connectedName: String,
    connectViewMode: ConnectViewModel,
    onBeforePage: () -> Unit = {},
    onSystemFail: (String, String, String) -> Unit,
) {

    // Remembered so the flag survives recomposition; it starts false, and starts false again if
    // this composable leaves composition and comes back.
    val isWlanConnectDialogShow = remember { mutableStateOf(false) }

    // Runs on every recomposition, not once, so the line is logged again whenever a parameter or
    // the flag changes.
    FFLog.d(
        "ConnectSuccessScreen",
        "connectState.connectResult:" + "${connectState.wlanConnectResult}"
    )

    // Keyed on the result, the block reruns only when the result value changes, so the same error
    // arriving twice in a row does not rerun it. The flag becomes true for exactly
    // WLAN_CONNECT_ERROR and REASON_SOCKET_VPN_FAILED and false for any other value, so a later
    // non-error result hides an open dialog.
    LaunchedEffect(connectState.wlanConnectResult) {
        isWlanConnectDialogShow.value =
            connectState.wlanConnectResult == WlanConnectResult.WLAN_CONNECT_ERROR
                    || connectState.wlanConnectResult == WlanConnectResult.REASON_SOCKET_VPN_FAILED
    }

    // Box stacks its children in declaration order, so the button and the dialog declared after
    // the Row are drawn over the scrolling content.
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart  // 将内容对齐到顶部
    ) {
        // The background is applied before the padding, so the colour fills the whole Row while
        // its content ends 110dp above the bottom.
        Row(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.customScheme.colorBg_1)
                .padding(bottom = 110.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Only this Column scrolls; the picture, title, both rows and the dividers move
            // together when they are taller than the space left.
            Column(
                modifier = Modifier.fillMaxWidth().fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 70.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The two Spacers have equal weights, so they split the leftover width evenly
                    // and centre the 126dp-wide image.
                    Spacer(Modifier.weight(1f))
                    Image(
                        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.camera_connection),
                        contentDescription = "camera",
                        modifier = Modifier
                            .height(75.dp)
                            .width(126.dp)
                    )
                    Spacer(Modifier.weight(1f))
                }
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 38.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    val contextForString = LocalContext.current
                    val titleFormat =
                        contextForString.getString(R.string.connect_wifi_established_name)
                    // String.format puts connectedName into the format specifiers of the resource
                    // text, using the default locale. For a pattern like "Connected to %s" and the
                    // name "Cam1", the title becomes "Connected to Cam1".
                    val pairingTitle = String.format(titleFormat, connectedName)
                    Header2(pairingTitle, Modifier)
                }
                Row(
                    modifier = Modifier.align(Alignment.CenterHorizontally).padding(top = 6.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Body2(
                        stringResource(R.string.connect_wifi_established_status),
                        Modifier,
                        color = MaterialTheme.customScheme.colorActive1
                    )
                }
                HorizontalDivider(
                    modifier = Modifier.padding(start = 20.dp, top = 33.dp, end = 20.dp, bottom = 30.dp),
                    color = MaterialTheme.customScheme.colorLine
                )

                // The whole row is the tap target, including the icon and the arrow; a tap reports
                // its id first and then calls onNextPageAlbum.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp)
                        .clickable(onClick = {
                            FFPostHogTool.notifyButton("wifi-connect-01-001")
                            onNextPageAlbum.invoke()
                        }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // The weights 0.5, 2 and 0.5 split the row width 1:4:1. With 320dp left after
                    // the 20dp side paddings, the text column gets about 213dp and each icon
                    // column about 53dp.
                    Image(
                        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_othercases_2in1),
                        contentDescription = "",
                        modifier = Modifier.size(50.dp).weight(0.5f)
                            .padding(start = 20.dp)
                    )
                    Column(
                        modifier = Modifier.padding(start = 14.dp).weight(2f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Header3(
                            stringResource(R.string.connect_wifi_established_grab_images_title),
                            Modifier
                        )
                        Body2(
                            stringResource(R.string.connect_wifi_established_grab_images_desc), modifier = Modifier.padding(top = 5.dp)
                        )
                    }
                    Column(
                        modifier = Modifier.weight(0.5f).fillMaxWidth()
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_nav),
                            contentDescription = "nav",
                            modifier = Modifier
                                .size(24.dp)
                        )
                    }
                }

                HorizontalDivider(
                    modifier = Modifier.padding(start = 20.dp, top = 33.dp, end = 20.dp, bottom = 33.dp),
                    color = MaterialTheme.customScheme.colorLine
                )

                // Same layout as the album row; a tap here reports its own id and calls
                // onNextPageFilm.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp)
                        .clickable(onClick = {
                            FFPostHogTool.notifyButton("wifi-connect-01-002")
                            onNextPageFilm.invoke()
                        }),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This icon is 60dp, where the album row uses 50dp.
                    Image(
                        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_othercasesget),
                        contentDescription = "",
                        modifier = Modifier.size(60.dp).weight(0.5f).padding(start = 20.dp)
                    )
                    Column(
                        modifier = Modifier.padding(start = 14.dp).weight(2f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Header3(
                            stringResource(R.string.connect_wifi_established_grab_films_title),
                            Modifier
                        )
                        Body2(
                            stringResource(R.string.connect_wifi_established_grab_films_desc), modifier = Modifier.padding(top = 5.dp)
                        )
                    }
                    Column(
                        modifier = Modifier.weight(0.5f).fillMaxWidth()
                            .align(Alignment.CenterVertically)
                            .padding(start = 20.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Image(
                            bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_nav),
                            contentDescription = "nav",
                            modifier = Modifier
                                .size(24.dp)
                        )
                    }
                }
                // This last divider has no bottom padding, unlike the two above it.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 20.dp, top = 33.dp, end = 20.dp),
                    color = MaterialTheme.customScheme.colorLine
                )
            }
        }
        // The trailing lambda passed to disconnectWLAN forwards the fixed codes to onSystemFail;
        // the view model decides whether and when it runs. onBeforePage is called as soon as
        // disconnectWLAN returns, not from inside that lambda, so the page change does not wait
        // for it.
        UnifyButton(
            stringResource(R.string.connect_wifi_established_disconnect),onClick = {
                FFPostHogTool.notifyButton("wifi-connect-01-003")
                connectViewMode.disconnectWLAN {
                    onSystemFail("100","0001","2")
                }
                onBeforePage.invoke()
            }
        )
        // Visibility follows the flag set by the effect above; AnimatedVisibility animates the
        // dialog in and out instead of adding or removing it at once.
        AnimatedVisibility(visible = isWlanConnectDialogShow.value) {
            // This call runs while the visible content is composed, so it fires when the dialog
            // appears and again on any recomposition of that content.
            FFPostHogTool.notifyScreen("imageOrFilmAcquisition-ConnectError-dialog-01")
            // Dismissing reports its id and calls onBeforePage but leaves the flag unchanged, so
            // only a new result value from the parent hides the dialog.
            WhiteErrorDialog(
                stringResource(R.string.grab_disconnected_error_title),
                stringResource(R.string.grab_disconnected_error_desc),
                onDismiss = {
                    FFPostHogTool.notifyButton("imageOrFilmAcquisition-ConnectError-dialog-01_001")
                    onBeforePage.invoke()
                },
            )
        }
    }
}
