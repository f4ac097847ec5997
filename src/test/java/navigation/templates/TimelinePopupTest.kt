/*
 * Checks that the important-information popup, served from a local timeline file, shows on the
 * first start and not again after the activity is recreated with the same content. No application
 * class is configured here, so the manifest's own application is used. popupShown matches the
 * notice text, and timelineAsks counts the requests the local host received for timeline paths.
 */
package navigation.templates

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import com.elsadex.x_half.MainActivity
import com.elsadex.x_half.PhoneHost
import com.elsadex.x_half.R
import host.ServiceHostRule
import host.file
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class TimelinePopupTest {

    @get:Rule(order = 0)
    val phone = PhoneHost()

    @get:Rule(order = 1)
    val service = ServiceHostRule {
        // the important information (type 5) for a phone in the United States
        file(
            "timeline/content/USA_5.json",
            """{"html":"<p>New film</p>","htmlURL":"","recommendID":"r1","gmt":"2024-01-05T10:00:00Z"}"""
        )
    }

    @get:Rule(order = 2)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun popupShown(): Boolean {
        // Only the text before the first '%' is kept, because the rest is filled in at runtime and
        // a substring match needs fixed text.
        val notice = rule.activity.getString(R.string.ads_print_01).substringBefore('%')
        return rule.onAllNodesWithText(notice, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun timelineAsks() = service.host.asked.count { it.startsWith("/timeline/") }

    @Test
    fun theImportantInformationIsShownOnlyOnce() {
        rule.waitUntil(10_000) { popupShown() }

        // the next start asks again and gets the same content
        val asked = timelineAsks()
        rule.activityRule.scenario.recreate()
        // A new timeline request shows that the second start fetched the same content again before
        // the popup is judged.
        rule.waitUntil(10_000) { timelineAsks() > asked }
        // An absent popup cannot be waited for, so a short fixed pause and an idle wait come
        // before asserting it is missing.
        Thread.sleep(500)
        rule.waitForIdle()
        assertTrue(!popupShown())
    }
}
