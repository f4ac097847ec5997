package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import screens.bars.HeaderEnum01
import screens.bars.Header_01
import screens.common.Body1
import screens.common.hiraginoKakuGothicPro
import styling.customScheme

// Error layout: a header with a back action above a centered title and body text.
@Composable
fun CommonErrorScreen(title: String, content: String, onBackClicked: () -> Unit) {
    Column(
        modifier = Modifier.background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only the back action is wired; EMPTY is passed as the action type, so the header
                // shows no other action.
                Header_01(
                    actionType = HeaderEnum01.EMPTY.number,
                    onBackClicked = { onBackClicked() }
                )
            }
        }
        // fillMaxSize takes all the space left below the header, so Alignment.Center centers the
        // message in that area, not the whole screen. The 70dp bottom padding lifts the centered
        // block above the true middle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = 32.dp,
                    end = 32.dp,
                    bottom = 70.dp
                ),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    fontFamily = hiraginoKakuGothicPro,
                    fontWeight = FontWeight.Bold,
                    fontSize = 19.sp,
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    color = MaterialTheme.customScheme.colorText_1
                )
                // Keeps a fixed 16dp gap between title and body.
                Spacer(modifier = Modifier.height(16.dp))
                Body1(
                    text = content,
                    modifier = Modifier.fillMaxWidth(),
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}
