/*
 * Shows a single text message in a card near the bottom of the screen and hides it four seconds
 * later. Any caller posts through postValue or hides it through clearAwayPostValue, and both write
 * the shared message flow. PopWin collects that flow, so it must be placed in the composition for
 * posted messages to appear.
 */
package screens.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.unit.dp

import java.util.concurrent.ConcurrentLinkedQueue

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow

import styling.customScheme

/**
 * postValue clears this queue before adding, so it holds at most one entry, which is taken out
 * straight away.
 */
private val queue = ConcurrentLinkedQueue<String>()
/**
 * An empty string means that no message is shown.
 */
private val message = MutableStateFlow("")

@Composable
fun PopWin() {
    val msg by message.collectAsState()
    // Trimming hides a message made only of whitespace, but the timer below still runs for it
    // because it checks the untrimmed value.
    AnimatedVisibility(
        msg.trim() != "",
        enter = fadeIn(tween(0, 0)),
        exit = fadeOut(tween(0, 0)),
    ) {
        Box(
            Modifier.fillMaxSize()
                .padding(bottom = 101.dp)
        ) {
            Box(
                Modifier.fillMaxWidth()
                    .padding(start = 24.dp, end = 23.dp)
                    .shadow(5.dp, RoundedCornerShape(4.dp))
                    .clip(RoundedCornerShape(4.dp))
                    .background(MaterialTheme.customScheme.colorBg_2)
                    .align(Alignment.BottomCenter)
            ) {
                BodyPopWin(
                    msg,
                    Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
                    true
                )
            }
        }
    }
    // Hide the message automatically after a few seconds
    LaunchedEffect(msg) {
        // The effect is keyed on msg, so a different new message cancels the old delay and
        // restarts the full 4000 ms. Posting an identical message does not restart the timer,
        // because the flow ignores a value equal to the current one.
        if (msg != "") {
            delay(4000)
            message.value = ""
        }
    }
}

@Synchronized
fun postValue(value: String) {
    // Clearing first lets the newest message replace any pending one instead of waiting behind it.
    queue.clear()
    queue.add(value)
    message.value = queue.poll() ?: ""
}

@Synchronized
fun clearAwayPostValue() {
    // Hides the card at once, and the effect started for the empty value does nothing.
    message.value = ""
}
