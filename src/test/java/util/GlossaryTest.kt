/*
 * Checks the glossary the data repository holds at start: the token that generateCode builds for
 * Country.USA must give the US English text "United States", and checkIdData must answer false for
 * a made-up region token.
 */
package util

import com.elsadex.x_half.shared.datalayer.functions.checkIdData
import com.elsadex.x_half.shared.datalayer.functions.getStringsData
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlossaryTest {

    @Test
    fun glossaryLoadedAtStartResolvesATokenAndRefusesAnUnknownOne() {
        val repo = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository

        val token = generateCode(Country.USA, "WORDINGAPP_GL_REGION_")
        assertEquals("United States", repo.getStringsData(token)!!.strings_english_us)
        assertFalse(repo.checkIdData("WORDINGAPP_GL_REGION_ZZ#"))
    }
}
