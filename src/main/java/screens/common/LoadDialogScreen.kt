/*
 * Draws two modal loading dialogs and the spinner both of them use. LoadDialogScreen shows a
 * caller-chosen message, the spinner and a cancel label, and passes every way of leaving it to the
 * single cancel callback. BleConnectingDialog reads the app-wide DKMPApp.InternetConnectivityState
 * and renders only while its isTopBleConnectClick flag is true. While it is shown, it can start
 * camera pairing on the ConnectViewModel and reports the screen and the cancel tap to
 * FFPostHogTool. RotatingCircleSix draws a ring of six arcs and turns it one full revolution every
 * two seconds.
 */
package screens.common

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.utils.FFPostHogTool

import styling.customScheme

import unnamed.ConnectViewModel

import util.stringResource

/**
 * The dialog keeps no state of its own, so the caller decides whether it is shown. Dismissing it
 * only calls cancel, which must remove this composable from composition to close it.
 */
@Composable
fun LoadDialogScreen(cancel:()->Unit,
                     dialogText:Int
                     = R.string.galbum_select_conversion_01)
{
    // With usePlatformDefaultWidth off, the dialog window can take the full width, so the
    // fillMaxSize black backdrop below covers the screen.
    Dialog(
        onDismissRequest = cancel,
        DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = true,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.commonBlack),
            contentAlignment = Alignment.Center
        ) {

            // The 32dp side padding comes before the background modifier, so the colorBg_2 card is
            // inset from the screen edges and the black backdrop shows around it.
            Column(modifier = Modifier
                .padding(start = 32.dp,
                    top=0.dp,
                    end=32.dp,
                    bottom=0.dp)
                .fillMaxWidth()
                .background(MaterialTheme.customScheme.colorBg_2),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top) {

                Box (modifier = Modifier
                    .padding(start=0.dp,
                        top=20.dp,
                        end=0.dp,
                        bottom=0.dp)
                    ,contentAlignment = Alignment.TopStart){
                    // dialogText is a string resource id that is resolved on each composition, so
                    // the caller passes an R.string constant and not literal text.
                    Header2(
                         text = stringResource(dialogText),
                         modifier = Modifier
                     )
                }

                Box (
                    modifier = Modifier
                        .padding(start=0.dp,
                            top=30.dp,
                            end=0.dp,
                            bottom=0.dp)
                    ,contentAlignment = Alignment.TopStart
                ){
                    RotatingCircleSix()
                }

                // Tapping this label, a back press and a tap outside all call the same cancel
                // callback, so the caller cannot tell them apart.
                Box (modifier = Modifier
                    .padding(start=0.dp,
                        top=30.dp,
                        end=0.dp,
                        bottom=0.dp)
                    .clickable {
                        cancel()
                    }
                    ,contentAlignment = Alignment.TopStart){
                    ButtonLabel(text = stringResource(R.string.galbum_select_conversion_02), modifier = Modifier)
                }

                Spacer(modifier = Modifier.height(20.dp))

            }

        }
    }
}

/**
 * getDeviceName is called only once, when pairing starts, and returns an empty string by default.
 * The btStartConnecting flag decides whether this composition starts pairing or only shows the
 * dialog.
 */
@Composable
fun BleConnectingDialog(cancel: () -> Unit,
                        blueViewModel: ConnectViewModel,
                        getDeviceName:()->String = {""},
                        btStartConnecting:Boolean
)
{
    // This call is outside any effect, so it runs on every recomposition of this function, even
    // when the dialog is hidden.
    FFPostHogTool.notifyScreen("wifi-bleSearching-01" )
    FFLog.d("BleConnectingDialog","btStartConnecting: $btStartConnecting")

    val context = LocalContext.current
    // The shown state comes from the shared DKMPApp.InternetConnectivityState and not from a
    // parameter. Some other code has to set isTopBleConnectClick before this dialog appears or
    // pairing can start.
    var commonViewModel  = DKMPApp.InternetConnectivityState
    if(commonViewModel.isTopBleConnectClick){

        // The key is the constant true, so this effect runs once each time the branch enters
        // composition. If the flag goes false and then true again, the effect runs again.
        LaunchedEffect(true) {
            FFPostHogTool.notifyScreen("wifi-bleSearching-01" )
        }

        if(btStartConnecting){
            // The pairing request is launched inside an effect so that recomposition cannot start
            // it again. If btStartConnecting or isTopBleConnectClick turns false, this branch
            // leaves composition and the effect's coroutine is cancelled.
            LaunchedEffect(true) {
                FFLog.d("BleConnectingDialog","startPairCamera()")
                // The context is captured from LocalContext during composition and passed to the
                // view model, together with the device name read once at launch.
                blueViewModel.startPairCamera(context, false,getDeviceName())
            }
        }

        Dialog(
            onDismissRequest = cancel,
            properties = DialogProperties(
                dismissOnBackPress = true,
                dismissOnClickOutside = true,
                usePlatformDefaultWidth = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.customScheme.commonBlack), contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            start = 59.dp, top = 0.dp, end = 59.dp, bottom = 0.dp
                        )
                        .fillMaxWidth()
                        .background(MaterialTheme.customScheme.colorBg_1),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {

                    Box(
                        modifier = Modifier.padding(
                            start = 32.dp, top = 28.dp, end = 32.dp, bottom = 0.dp
                        ), contentAlignment = Alignment.TopStart
                    ) {
                        Header2(text = stringResource(R.string.connect_ble_not_established_title), modifier = Modifier)
                    }

                    Box(
                        modifier = Modifier.padding(
                            start = 32.dp, top = 8.dp, end = 32.dp, bottom = 0.dp
                        ), contentAlignment = Alignment.TopStart
                    ) {
                        Body4(
                            text = stringResource(R.string.connect_ble_not_established_desc),
                            modifier = Modifier
                        )
                    }

                    Box(
                        modifier = Modifier.padding(
                            start = 0.dp, top = 20.dp, end = 0.dp, bottom = 0.dp
                        ), contentAlignment = Alignment.TopStart
                    ) {
                        RotatingCircleSix()
                    }

                    // The button event is logged before cancel runs, so the tap is recorded even
                    // if cancel removes the dialog at once.
                    Box(
                        modifier = Modifier
                            .padding(
                                start = 0.dp, top = 33.dp, end = 0.dp, bottom = 0.dp
                            )
                            .clickable {
                                FFPostHogTool.notifyButton("wifi-bleSearching-01-001" )
                                cancel()
                            },
                        contentAlignment = Alignment.TopStart
                    ) {
                        ButtonLabel(
                            text = stringResource(R.string.connect_ble_not_established_cancel),
                            modifier = Modifier,
                            color = MaterialTheme.customScheme.colorText_2
                        )
                    }
                    Spacer(modifier = Modifier.height(28.dp))
                }
            }
        }
    }
}

/**
 * Both dialogs use this as a 50dp indefinite progress indicator that has no progress value.
 */
@Composable
fun RotatingCircleSix() {
    val infiniteTransition = rememberInfiniteTransition(label = "")

    // The angle grows linearly from 0 to 360 over 2000ms and then restarts. Since 0 and 360
    // degrees look the same, each restart produces no visible jump.
    val rotationAngle by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 2000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ), label = ""
    )

    val color1 = MaterialTheme.customScheme.colorPrimary
    val color2 = MaterialTheme.customScheme.colorSecondary

    // Define the angles for each color
    val colorAngles = listOf(288f, 40f, 5f, 5.4f, 18f,3.6f)

    // The sweeps in colorAngles add up to 360 (288+40+5+5.4+18+3.6), so the six arcs close a full
    // ring. colorPrimary gets sweeps 288, 5 and 18 (311 degrees in total), and colorSecondary gets
    // 40, 5.4 and 3.6 (49 degrees in total).
    Canvas(modifier = Modifier.size(50.dp)) {

        val canvasCenter = Offset(size.width / 2, size.height / 2)

        // The rotation is applied around the canvas centre, so the whole ring spins in place and
        // the arcs themselves are drawn at fixed angles.
        withTransform({
            rotate(rotationAngle,canvasCenter)
        }){
            val radius = (size.minDimension) / 2

            val canvasCenter = Offset(size.width / 2, size.height / 2)

            // For the 50dp canvas the radius is 25dp, so the stroke is about 1.67dp wide. The
            // stroke width scales with the canvas size.
            val strokeWidth = radius / 15  // Increase this for thicker lines

            // Loop through the angles and draw each segment, alternating the two colors
            var startAngle = 0f
            // Even indexes use color1 and odd indexes use color2, so the arcs alternate colours
            // around the ring.
            colorAngles.forEachIndexed { index, sweepAngle ->
                val color = if (index % 2 == 0) color1 else color2

                // The bounds are a 2r square centred on the canvas, and startAngle 0 is the 3
                // o'clock position. Positive sweeps run clockwise, and Butt caps keep the arc ends
                // square so that neighbouring segments meet without overlapping.
                drawArc(
                    color = color,
                    startAngle = startAngle,
                    sweepAngle = sweepAngle,
                    useCenter = false,
                    topLeft = Offset(canvasCenter.x - radius, canvasCenter.y - radius),
                    size = Size(2 * radius, 2 * radius),
                    style = Stroke(width = strokeWidth, cap = StrokeCap.Butt)
                )

                // The next arc starts where this one ends, so the arcs start at 0, 288, 328, 333,
                // 338.4 and 356.4 degrees.
                startAngle += colorAngles[index]
            }

        }
    }
}
