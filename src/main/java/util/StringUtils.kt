/*
 * Resolves glossary tokens inside UI text into wording for the device locale, and loads glossary
 * rows from a CSV asset. A token runs from "WORDING" to the next "#", inclusive.
 * stringResource(Any) finds each token, checks it with the data repository reached through
 * FFSdkWrapperAndroidManager, and swaps in the column picked by language and country. stringsUrl
 * maps chosen resource ids to a token prefix, and generateCode appends the residence-country
 * suffix, giving a token that stringResource(Any) can resolve. getSystemLanguageCode reads the
 * language of the configuration's first locale.
 */
package util

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.functions.checkIdData
import com.elsadex.x_half.shared.datalayer.functions.getStringsData
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.string.StringsData
import java.io.IOException
import java.util.Locale

/**
 * Takes a resource id (Int) or raw text (String); any other type gives an empty string. It must
 * run in composition because the Int branch uses the Compose stringResource.
 */
@Composable
fun stringResource(id: Any): String {

    var strRef = ""
    if (id is Int) {
        // The smart cast to Int picks the Compose overload, not this function, so there is no
        // recursion.
        strRef = stringResource(id = id)
    } else if (id is String) {
        strRef = id
    }

    // Tokens of the WORDINGAPP_GL_I_ family are looked up as the WORDINGAPP_GL_A_ family, e.g.
    // WORDINGAPP_GL_I_OK# becomes WORDINGAPP_GL_A_OK#.
    if (strRef.contains("WORDINGAPP_GL_I")) {
        strRef = strRef.replace("WORDINGAPP_GL_I_", "WORDINGAPP_GL_A_")
    }

    val t1 = "WORDING"
    val t2 = "#"
    // Example: in "Tap WORDINGAPP_GL_A_OK# now" the token is "WORDINGAPP_GL_A_OK#", from the start
    // of "WORDING" through the closing "#".
    var start1 = strRef.indexOf(t1)
    while (start1 != -1) {
        val start2 = strRef.indexOf(t2, start1)

        // If no "#" follows this start, the text is left as it is and the scan moves on.
        if (start2 != -1) {
            val replaceString = strRef.substring(start1, start2 + 1)

            // Unknown tokens stay in the text unchanged; the !! on the next call depends on this
            // check finding the id.
            if (FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.checkIdData(replaceString)) {

                val strData =
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.getStringsData(replaceString)!!
                // Language choice uses the JVM default locale, not the Context configuration that
                // getSystemLanguageCode reads.
                val currentLocale = Locale.getDefault().language
                val currentCountry = Locale.getDefault().country
                // After a column is chosen, each literal backslash-n pair in the stored text
                // becomes a real newline.
                val strTmp = when (currentLocale) {
                    "de" -> strData.strings_german
                    "en" -> {
                        // Only US English gets the US column; every other English-speaking country
                        // gets the UK column.
                        when (currentCountry) {
                            "US" -> strData.strings_english_us
                            else -> strData.strings_english_uk
                        }
                    }

                    "es" -> strData.strings_spanish
                    "fr" -> strData.strings_french
                    "in" -> strData.strings_indonesian
                    "it" -> strData.strings_italian
                    "ja" -> strData.strings_japan
                    "ko" -> strData.strings_korean
                    "ru" -> strData.strings_russian
                    "th" -> strData.strings_thai
                    "tr" -> strData.strings_turkish
                    "zh" -> strData.strings_chinese
                    else -> {
                        // A language not listed above falls back to the strings_note column.
                        strData.strings_note
                    }
                }.replace("\\n", "\n")

                // Every occurrence of this token is replaced, and an empty localized entry falls
                // back to the US English column.
                strRef = strRef.replace(
                    replaceString,
                    strTmp.ifEmpty { strData.strings_english_us })
            }
        }

        // The search restarts one past the previous start in the updated text, so text that was
        // just substituted is scanned too, and any "WORDING" inside it is resolved again.
        start1 = strRef.indexOf(t1, start1 + 1)
    }

    return strRef
}

/**
 * Reads X_half_Glossary.csv from assets through CsvReader and builds one StringsData from fields 1
 * to 15 of each row; field 0 is skipped. Every row must have at least 16 fields, because only
 * IOException is caught.
 */
fun readXLSXFromAssets(context: Context): List<StringsData> {
    val wordingList: MutableList<StringsData> = mutableListOf()
    try {
        val reader = CsvReader(context)
        val rows: List<List<String>> = reader.readCsvFromAssets("X_half_Glossary.csv")

        for (row in rows) {
            FFLog.d("readXLSXFromAssets ", "readXLSXFromAssets row:${row}")

            val strData = StringsData(
                row[1],row[2],row[3],row[4],row[5],row[6],row[7],row[8],
                row[9],row[10],row[11],row[12],row[13],row[14],row[15]
            )
            wordingList.add(strData)
        }
    } catch (e: IOException) {
        // After an IOException the list holds only rows added before the failure, so it is empty
        // if the read itself failed.
        e.printStackTrace()
    }

    return wordingList
}

/**
 * Builds the glossary token for the residence country, e.g. "WORDINGAPP_GL_REGION_" plus "JP#". An
 * id that is not listed gives its own text.
 */
@Composable
fun stringsUrl(stringId: Int): String {
    // The prefix is chosen by a when inside the argument list, and its else branch returns from
    // stringsUrl at once, so generateCode never runs for ids not listed.
    val languageCodes = generateCode(
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.residenceCountry,
        when (stringId) {
        R.string.initial_region_dropdown -> {
            "WORDINGAPP_GL_REGION_"
        }
        R.string.menu_top_contact,
        R.string.menu_contact_title -> {
            "WORDINGAPP_GL_SUPPORT_NAME_"
        }
        R.string.menu_top_print -> {
            "WORDINGAPP_GL_EC_NAME_"
        }
        R.string.galbum_select_ec_01,
        R.string.galbum_select_ec_02,
        R.string.ec_web_view_title,
        R.string.ads_print_01,
        R.string.ads_print_03 -> {
            "WORDINGAPP_GL_PRINT_NAME_"
        }
        R.string.menu_app_saveto_phone_freespace,
        R.string.menu_app_saveto_card_freespace -> {
            "WORDINGAPP_GL_DECIMAL_PT_"
        }
        R.string.galbum_large_view_21 -> {
            "WORDINGAPP_GL_PRINT_BUTTON_"
        }
        R.string.ads_print_02 -> {
            "WORDINGAPP_GL_PRINT_PP_URL_"
        }
        R.string.menu_contact_02 -> {
            "WORDINGAPP_GL_SUPPORT_URL_"
        }
        else -> return stringResource(id = stringId)
    })

    return languageCodes
}

/**
 * Appends the country's two-letter code plus "#", with X1 to X4 for grouped regions. A country
 * missing from the map gets "XX#", the same as Country.Other. Example:
 * ("WORDINGAPP_GL_SUPPORT_URL_", Country.Germany) gives "WORDINGAPP_GL_SUPPORT_URL_DE#".
 */
fun generateCode(languageCode: Country, wordStart: String): String {
    val codes = mapOf(
        Country.Austria to "AT#",
        Country.Belgium to "BE#",
        Country.Bulgaria to "BG#",
        Country.Croatia to "HR#",
        Country.Cyprus to "CY#",
        Country.Czech to "CZ#",
        Country.Denmark to "DK#",
        Country.Estonia to "EE#",
        Country.Finland to "FI#",
        Country.France to "FR#",
        Country.Germany to "DE#",
        Country.Greece to "GR#",
        Country.Hungary to "HU#",
        Country.Iceland to "IS#",
        Country.Ireland to "IE#",
        Country.Italy to "IT#",
        Country.Latvia to "LV#",
        Country.Liechtenstein to "LI#",
        Country.Lithuania to "LT#",
        Country.Luxembourg to "LU#",
        Country.Malta to "MT#",
        Country.Netherlands to "NL#",
        Country.Norway to "NO#",
        Country.Poland to "PL#",
        Country.Portugal to "PT#",
        Country.Romania to "RO#",
        Country.Slovakia to "SK#",
        Country.Slovenia to "SI#",
        Country.Spain to "ES#",
        Country.Sweden to "SE#",
        Country.Switzerland to "CH#",
        Country.Turkey to "TR#",
        Country.UK to "GB#",
        Country.RussianFederation to "RU#",
        Country.OtherEuropeanCountries to "X1#",
        Country.Canada to "CA#",
        Country.USA to "US#",
        Country.LatinAmericanCountries to "X2#",
        Country.China to "CN#",
        Country.India to "IN#",
        Country.Indonesia to "ID#",
        Country.Japan to "JP#",
        Country.Korea to "KR#",
        Country.Malaysia to "MY#",
        Country.Philippines to "PH#",
        Country.Thailand to "TH#",
        Country.Vietnam to "VN#",
        Country.OtherAsianCountries to "X3#",
        Country.Australia to "AU#",
        Country.NewZealand to "NZ#",
        Country.OtherOceanianCountries to "X4#",
        Country.Other to "XX#"
    )

    return "$wordStart${codes.getOrDefault(languageCode, "XX#")}"
}

fun getSystemLanguageCode(context: Context): String {
    return context.resources.configuration.locales[0].language
}
