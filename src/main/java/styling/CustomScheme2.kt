/*
 * Pairs the radio button's on and off drawable ids into one set for light and one for dark. The
 * chosen set is carried down the composition through a static local.
 */
package styling

import androidx.compose.runtime.staticCompositionLocalOf
import com.elsadex.x_half.R

/** Drawable ids of the radio button, read through MaterialTheme.customScheme2. */
data class CustomScheme2(
    val radio_on: Int,
    val radio_off: Int
)

val LightCustomScheme2 = CustomScheme2(
    radio_on = R.drawable.radio_on_light,
    radio_off = R.drawable.radio_off_light
)

val DarkCustomScheme2 = CustomScheme2(
    radio_on = R.drawable.radio_on_dark,
    radio_off = R.drawable.radio_off_dark
)

/** Provided by AppTheme; reading it outside AppTheme gives the light drawables. */
val LocalCustomScheme2 = staticCompositionLocalOf { LightCustomScheme2 }
