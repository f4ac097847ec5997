/*
 * Checks that LanguageManager, built on the Robolectric application context, maps a Norwegian
 * Bokmål phone locale to Country.Norway before any country has been chosen.
 */
package com.elsadex.x_half.shared.datalayer.sources.language

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.elsadex.x_half.shared.model.Country
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The country the app takes from the phone's language before anything is chosen. */
@RunWith(RobolectricTestRunner::class)
class LanguageManagerTest {

    /** A phone set to Norwegian Bokmål is taken to be in Norway. */
    @Test
    @Config(qualifiers = "nb-rNO")
    fun norwegianBokmalMeansNorway() {
        // The @Config qualifier puts the test under the nb-rNO locale before the manager is built.
        val languages = LanguageManager(ApplicationProvider.getApplicationContext<Application>())
        assertEquals(Country.Norway, languages.getCountryByLocalLanguage())
    }
}
