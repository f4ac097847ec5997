/*
 * Derives a country from the local language, applies it as the app language, then saves it as the
 * residence country setting.
 */
package com.elsadex.x_half.shared.datalayer.functions

import android.content.ContextWrapper

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.initLanguageCountry(context: ContextWrapper) {
    languageManager.setLanguageByCountry(context, languageManager.getCountryByLocalLanguage())
    localSettings.residenceCountry = languageManager.getCountryByLocalLanguage()
}
