/*
 * Maps between the app's Country values and Android locales in both directions.
 * setLanguageByCountry picks a Locale for a country and applies it to the resources of the context
 * it is given. getCountryByLocalLanguage and getSystemLanguage read the first locale of the
 * constructor context's configuration. Unknown countries are applied as British English, while
 * unknown language codes come back as USA.
 */
package com.elsadex.x_half.shared.datalayer.sources.language

import android.content.ContextWrapper
import android.content.res.Configuration
import com.elsadex.x_half.shared.model.Country
import java.util.Locale

/**
 * The constructor context serves only the two read methods; setLanguageByCountry uses its own
 * context parameter instead.
 */
class LanguageManager(private val context: ContextWrapper) {

    fun setLanguageByCountry(context: ContextWrapper, country: Country) {
        // Starts from a blank Configuration rather than a copy of the current one, so the locale
        // is the only field set on it before it is applied below.
        val con = Configuration()
        // Branches that build a Locale from codes also make it the JVM default through setDefault;
        // branches that return a Locale constant (Japan, China, Korea, Italy, France, Germany)
        // leave the default untouched and change only the resources configuration.
        val locale = when (country) {

            Country.Turkey -> {
                Locale("tr").apply {
                    Locale.setDefault(this)
                }
            }

            Country.RussianFederation -> {
                Locale("ru").apply {
                    Locale.setDefault(this)
                }
            }

            Country.Thailand -> {
                Locale("th").apply {
                    Locale.setDefault(this)
                }
            }

            Country.Japan -> {
                Locale.JAPAN
            }

            Country.China -> {
                Locale.CHINESE
            }

            Country.USA -> {
                Locale("en", "US").apply {
                    Locale.setDefault(this)
                }
            }

            Country.UK -> {
                Locale("en", "GB").apply {
                    Locale.setDefault(this)
                }
            }

            Country.Korea -> {
                Locale.KOREA
            }

            Country.Italy -> {
                Locale.ITALY
            }

            Country.Indonesia -> {
                Locale("in").apply {
                    Locale.setDefault(this)
                }
            }

            Country.France -> {
                Locale.FRANCE
            }

            Country.Spain -> {
                Locale("es").apply {
                    Locale.setDefault(this)
                }
            }

            Country.Germany -> {
                Locale.GERMAN
            }

            // Every other country falls back to British English
            else -> {
                // For example Country.Canada or Country.Poland reach this branch and are applied
                // as en-GB.
                Locale("en", "GB").apply {
                    Locale.setDefault(this)
                }
            }
        }
        con.setLocale(locale)
        // Writes the new locale into the given context's resources, keeping its current display
        // metrics, so later resource lookups through that context use the chosen language.
        context.resources.updateConfiguration(con, context.resources.displayMetrics)
    }

    fun getCountryByLocalLanguage(): Country {
        // Only the language part of the first, highest-priority locale is compared, so region
        // variants collapse: pt-BR yields Portugal and zh-TW yields China.
        val lang = context.resources.configuration.locales[0].language

        return when (lang) {
            Locale.SIMPLIFIED_CHINESE.language -> {
                Country.China
            }

            Locale.JAPAN.language -> {
                Country.Japan
            }

            // Locale.US.language is "en", so every English locale enters here; only region GB
            // gives UK, and any other English region such as en-AU gives USA.
            Locale.US.language -> {
                if (context.resources.configuration.locales[0].country == Locale.UK.country) {
                    Country.UK
                } else {
                    Country.USA
                }
            }

            Locale.FRANCE.language -> {
                Country.France
            }

            Locale.CANADA.language -> {
                Country.Canada
            }

            Locale.KOREA.language -> {
                Country.Korea
            }

            Locale.ITALY.language -> {
                Country.Italy
            }

            Locale.FRANCE.language -> {
                Country.France
            }

            Locale.GERMAN.language -> {
                Country.Germany
            }

            "bg" -> {
                Country.Bulgaria
            }

            "hr" -> {
                Country.Croatia
            }

            "cs" -> {
                Country.Czech
            }

            "da" -> {
                Country.Denmark
            }

            "et" -> {
                Country.Estonia
            }

            "fi" -> {
                Country.Finland
            }

            "el" -> {
                Country.Greece
            }

            "hu" -> {
                Country.Hungary
            }

            "is" -> {
                Country.Iceland
            }

            "ga" -> {
                Country.Ireland
            }

            "lv" -> {
                Country.Latvia
            }

            "lt" -> {
                Country.Lithuania
            }

            "lb" -> {
                Country.Luxembourg
            }

            "mt" -> {
                Country.Malta
            }

            "nl" -> {
                Country.Netherlands
            }

            "no", "nb" -> {
                Country.Norway
            }

            "pl" -> {
                Country.Poland
            }

            "pt" -> {
                Country.Portugal
            }

            "ro" -> {
                Country.Romania
            }

            "sk" -> {
                Country.Slovakia
            }

            "sl" -> {
                Country.Slovenia
            }

            "es" -> {
                Country.Spain
            }

            "es" -> {
                Country.Spain
            }

            "sv" -> {
                Country.Sweden
            }

            "tr" -> {
                Country.Turkey
            }

            "ru" -> {
                Country.RussianFederation
            }

            "hi" -> {
                Country.India
            }

            "ms" -> {
                Country.Malaysia
            }

            "fil" -> {
                Country.Philippines
            }

            "vi" -> {
                Country.Vietnam
            }

            "th" -> {
                Country.Thailand
            }

            "in" -> {
                Country.Indonesia
            }

            else -> {
                Country.USA
            }
        }
    }

    /**
     * Returns just the language code of the first configured locale, for example "en" for en-US,
     * without the region.
     */
    fun getSystemLanguage(): String = context.resources.configuration.locales[0].language
}
