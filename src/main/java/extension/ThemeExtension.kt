/*
 * Turns a Theme into its localized label from string resources. The when has no else, so a new
 * Theme value will not compile until it gets a label here.
 */
package extension

import android.content.Context
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Theme

/**
 * Maps each theme to its localized label, shown in the theme list and on the menu's theme row.
 */
fun toDisplayText(theme: Theme, context: Context): String {
    return when (theme) {
        Theme.Light -> context.getString(R.string.menu_theme_light)
        Theme.Dark -> context.getString(R.string.menu_theme_dark)
        Theme.Auto -> context.getString(R.string.menu_theme_auto)
    }
}

fun Theme.toSettingDisplayText(context: Context): String = toDisplayText(this, context)
