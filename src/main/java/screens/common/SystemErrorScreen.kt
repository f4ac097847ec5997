/*
 * Shows a full-screen unexpected-error page built from a SystemErrorState, and passes the same
 * error values to FFPostHogTool.sysErrorPostHog when they appear. A keyed effect sends the report.
 * A column then lays out a title, a description, a numeric error code and the detail text, and a
 * single button hands control back through the cancel callback.
 */
package screens.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.systemError.SystemErrorState

import screens.botton.UnifyButton

import styling.customScheme

import util.stringResource

@Composable
fun SystemErrorScreen(
    cancel: () -> Unit,
    state: SystemErrorState,
) {
    // Runs once per distinct error while this screen stays shown, not on every recomposition.
    LaunchedEffect(state.systemError, state.systemErrorDetail, state.errorScreenId) {
        // The three values are both the effect keys and the report payload, so a change to any one
        // of them sends a new report.
        FFPostHogTool.sysErrorPostHog(
            state.systemError,
            state.systemErrorDetail,
            state.errorScreenId
        )
    }
    // The context is used for the two templates that are filled in with String.format below.
    val context = LocalContext.current

    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            Modifier.padding(start = 30.dp, end = 30.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The third positional argument sets the title's alert color.
            Header1(
                text = stringResource(R.string.unexpected_error_title),
                modifier = Modifier.padding(top = 100.dp),
                MaterialTheme.customScheme.colorAlert
            )
            Body2(
                stringResource(
                    R.string.unexpected_error_desc
                ), Modifier.padding(top = 20.dp)
            )
            // The displayed code is the screen id followed by the error id, read as a number
            Body2(
                context.getString(R.string.unexpected_error_code).format(
                    (state.errorScreenId + state.systemError).takeIf {
                        // If errorScreenId is "12" and systemError is "3", the joined "123" shows
                        // as 123. When both are empty, the code falls back to 0.
                        it.isNotEmpty()
                    }?.toInt() ?: 0
                ),
                Modifier.padding(top = 20.dp),
                color = MaterialTheme.customScheme.colorSubtitleEng
            )
            // The detail string is inserted unchanged into its template.
            Body2(
                context.getString(R.string.unexpected_error_detail).format(
                    state.systemErrorDetail
                ),
                modifier = Modifier.padding(top = 20.dp),
                color = MaterialTheme.customScheme.colorSubtitleEng
            )
        }

        // Tapping the button only calls cancel; the screen holds no state of its own.
        UnifyButton(stringResource(R.string.unexpected_error_ok), {
            cancel()
        })
    }
}
