/*
 * Checks that a bracketed glossary token resolves to the text for the current default locale. A
 * single StringsData row is loaded into the shared data repository, then stringResource is read
 * inside compose content that sets Locale.setDefault from a state value. Changing that state and
 * waiting for idle recomposes the content, and each locale is compared with its expected text,
 * brackets kept. Locales with no matching column fall back as the inline notes show.
 */
package util

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import com.elsadex.x_half.shared.datalayer.functions.setStringsList
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.StringsData
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlossaryLocaleTest {

    @get:Rule(order = 0)
    val activity = BareActivityRule()

    @get:Rule(order = 1)
    val rule = createComposeRule()

    /**
     * Captured when the test instance is built; the After method restores it because
     * Locale.setDefault is global to the JVM and would otherwise carry into later tests.
     */
    private val defaultLocale = Locale.getDefault()

    @After
    fun restoreLocale() = Locale.setDefault(defaultLocale)

    @Test
    fun aTokenResolvesInTheColumnOfTheLocale() {
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.setStringsList(
            listOf(
                StringsData(
                    "WORDINGAPP_GL_TEST_PRINT#", "印刷", "Print", "Print (UK)", "", "Drucken", "Imprimir",
                    "Stampa", "打印", "Печать", "인쇄", "พิมพ์", "Cetak", "Yazdır", "print"
                )
            )
        )
        val locale = mutableStateOf(Locale.JAPAN)
        var shown = ""
        rule.setContent {
            // Reading locale.value here subscribes the content to it, and the default is set
            // before stringResource runs in the same recomposition.
            Locale.setDefault(locale.value)
            shown = stringResource("[WORDINGAPP_GL_TEST_PRINT#]")
        }

        val expected = listOf(
            Locale.JAPAN to "[印刷]",
            Locale.UK to "[Print (UK)]",
            Locale.GERMANY to "[Drucken]",
            Locale.FRANCE to "[Print]", // no French text: the US English one
            Locale("pt", "BR") to "[print]", // a language the glossary lacks: the note column
        )
        for ((language, text) in expected) {
            locale.value = language
            rule.waitForIdle()
            // The locale name is the failure message, so a mismatch shows which locale resolved
            // wrongly.
            assertEquals(language.toString(), text, shown)
        }
    }
}
