/*
 * Passes a context and a Country straight to the repository's languageManager; the function adds
 * no logic and returns nothing.
 */
package com.elsadex.x_half.shared.datalayer.functions

import android.content.ContextWrapper
import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.model.Country

fun Repository.setLanguageByCountry(context: ContextWrapper, country: Country){
    languageManager.setLanguageByCountry(context, country)
}
