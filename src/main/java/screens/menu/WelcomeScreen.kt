/*
 * Draws a full-screen layout with two layers over the theme's background color: a column of title,
 * illustration and description anchored near the top, and a button held at the bottom. Pressing
 * the button reports an analytics event and then calls the caller-supplied onNext, whose default
 * does nothing, so this screen never navigates by itself. Colors and the illustration resource
 * come from MaterialTheme.customScheme and change with the active scheme.
 */
package screens.menu

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.common.Body2
import screens.common.hiraginoKakuGothicPro

import styling.customScheme

import util.stringResource

@Composable
fun WelcomeScreen(onNext: () -> Unit = {}) {
    // The Box stacks its two children in the same space instead of placing them one after the
    // other, so the column and the button layer overlap.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.TopStart
    ) {
        // Only side padding is set, so the column's vertical position depends entirely on the
        // fixed spacer below, not on the screen height.
        Column(
            modifier = Modifier.padding(start = 32.dp, end = 32.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The fixed 118dp gap puts the title at the same offset from the top on every screen
            // size.
            Spacer(Modifier.height(118.dp))
            Text(
                text = stringResource(R.string.welcome_title),
                color = MaterialTheme.customScheme.colorGray6,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = hiraginoKakuGothicPro
            )

            Spacer(Modifier.height(12.dp))

            // A null contentDescription makes accessibility services skip this image.
            Image(
                painter = painterResource(MaterialTheme.customScheme.welcomePageCamera),
                contentDescription = null,
                modifier = Modifier
                    .width(326.dp)
                    .height(162.dp)
            )
            // No spacer separates the description from the image, so it sits directly under the
            // 162dp image.
            Body2(
                text = stringResource(R.string.welcome_desc),
                modifier = Modifier,
                color = MaterialTheme.customScheme.colorGray6
            )
        }
        // This Box fills the parent and has 44dp bottom padding, so BottomCenter places the 200dp
        // button 44dp above the bottom edge, whatever the column's height.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 44.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            // The analytics event is sent before onNext so it is recorded even if onNext navigates
            // away or throws.
            Button(
                onClick = {
                    FFPostHogTool.notifyButton("starting_setupComplete-01-001")
                    onNext()
                },
                modifier = Modifier
                    .width(200.dp),
                shape = RectangleShape,
                colors = ButtonDefaults.buttonColors(
                    containerColor = MaterialTheme.customScheme.colorBg_1
                ),
                border = BorderStroke(1.dp, MaterialTheme.customScheme.colorGray_5),
                content = welcomeStartButtonLabel
            )
        }
    }
}
