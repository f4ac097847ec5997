package screens.connection

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import screens.bars.TopBarItemSelected
import screens.common.Body1
import screens.common.Header1
import styling.customScheme
import util.stringResource

/**
 * Screen shown when no film is available; back navigation is delegated to the caller through
 * onBackClicked.
 */
@Composable
fun NoFilmScreen(onBackClicked: () -> Unit) {
    // Keyed on a constant, so the screen event is sent once per entry into composition, not on
    // every recomposition.
    LaunchedEffect(true) {
        FFPostHogTool.notifyScreen("filmAcquisition-noFilm-01")
    }

    Column(
        Modifier.background(MaterialTheme.customScheme.colorBg_1)
    ) {
        Box {
            Column {
                // The back tap logs its own event before calling onBackClicked, so the event is
                // recorded even if navigation removes this screen.
                TopBarItemSelected(
                    onBackClicked = {
                        FFPostHogTool.notifyScreen("filmAcquisition-noFilm-01-001")
                        onBackClicked()
                    })
            }
        }
        Box(
            Modifier
                .fillMaxSize()
                .padding(start = 32.dp, end = 32.dp, bottom = 70.dp),
            contentAlignment = Alignment.Center
        ) {
            Column {
                // A fixed 64dp height keeps the title's vertical position stable whatever the text
                // length.
                Box(
                    Modifier
                        .height(64.dp)
                        .fillMaxWidth()
                ) {
                    Header1(
                        stringResource(R.string.grab_film_no_film_title),
                        Modifier.align(Alignment.Center)
                    )
                }
                Body1(
                    stringResource(R.string.grab_film_no_film_desc),
                    Modifier.fillMaxWidth(),
                    maxLines = Int.MAX_VALUE
                )
            }
        }
    }
}
