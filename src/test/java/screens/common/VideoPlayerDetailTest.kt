/*
 * Shows VideoPlayerDetail in a bare activity and checks its media3 next button against an enabled
 * flag held in compose state. Because the flag changes after the player is already on screen, the
 * same composition is recomposed, not rebuilt. Each flag value is checked two ways: by the
 * button's drawable alpha and by whether a click reaches onNextClicked.
 */
package screens.common

import android.net.Uri
import android.widget.ImageButton
import androidx.activity.ComponentActivity
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import util.BareActivityRule

@RunWith(RobolectricTestRunner::class)
class VideoPlayerDetailTest {

    @get:Rule(order = 0)
    val activity = BareActivityRule()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<ComponentActivity>()

    /** The pager's page stays composed while the list around it changes: its last video becomes one with a next. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theNextButtonFollowsAnEnabledFlagThatChangesWhileThePlayerIsShown() {
        // Compose state: changing it recomposes the same VideoPlayerDetail, the way a pager page
        // stays composed.
        val isNextEnabled = mutableStateOf(false)
        var nextClicks = 0
        rule.setContent {
            VideoPlayerDetail(
                videoUri = Uri.EMPTY, onPreviousClicked = {}, onNextClicked = { nextClicks++ },
                isPreviousEnabled = false, isNextEnabled = isNextEnabled.value,
            )
        }
        // The player's controls are Android views, so the button is found in the activity's view
        // tree by its media3 id; !! fails the test if it is absent.
        val next = rule.activity.findViewById<ImageButton>(androidx.media3.ui.R.id.exo_next)!!
        // An alpha of 70 is the dimmed look expected while next is disabled, against 255 once it
        // is enabled.
        assertEquals(70, next.drawable.alpha)
        next.performClick()
        // A click while the button is disabled must not reach the callback.
        assertEquals(0, nextClicks)

        isNextEnabled.value = true
        // Lets the recomposition run before the button is checked again.
        rule.waitForIdle()
        assertEquals(255, next.drawable.alpha)
        next.performClick()
        assertEquals(1, nextClicks)
    }
}
