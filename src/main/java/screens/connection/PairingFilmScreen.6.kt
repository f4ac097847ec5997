package screens.connection

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.elsadex.x_half.R
import styling.getCustomScheme
import viewmodel.FilmInfoState

// Helper functions that map a film's status to a label, a tint colour and an icon,
// and map film type codes to icons.

fun getTextByStatus(status: FilmInfoState) = when (status) {
    // Unlike the icon mapping, this one has an else branch, so a new status compiles here without
    // its own label.
    FilmInfoState.SHOOTING -> R.string.grab_film_in_use
    FilmInfoState.NOT_DOWNLOADED -> R.string.grab_film_not_developed
    FilmInfoState.DOWNLOADED -> R.string.grab_film_developed
    else -> R.string.grab_film_developed
}

@Composable
fun getColorByStatus (status: FilmInfoState) = when (status) {
    FilmInfoState.SHOOTING -> MaterialTheme.getCustomScheme().colorAlert
    // Only SHOOTING and NOT_DOWNLOADED get their own colours; DOWNLOADED, UNKNOWN and ERROR all
    // fall through to colorText_2.
    FilmInfoState.NOT_DOWNLOADED -> MaterialTheme.getCustomScheme().colorText_1
    else -> MaterialTheme.getCustomScheme().colorText_2
}

/**
 * This when has no else branch, so it covers every FilmInfoState value and adding a new status
 * will not compile until it gets an icon here.
 */
fun getImageByStatus (status: FilmInfoState, filmType: Int) = when (status) {
    // SHOOTING and NOT_DOWNLOADED share the default icon set; only DOWNLOADED switches to the
    // acquiring set.
    FilmInfoState.SHOOTING -> getFilmIconByFilmType(filmType)
    FilmInfoState.NOT_DOWNLOADED -> getFilmIconByFilmType(filmType)
    FilmInfoState.DOWNLOADED -> getDownloadedFilmIconByFilmType(filmType)
    FilmInfoState.UNKNOWN -> R.drawable.icn_film_none
    FilmInfoState.ERROR -> R.drawable.icn_film_broken
}

/**
 * Keep this table's keys in step with getFilmIconByFilmType. A code added to only one table shows
 * the none icon in the other state, because both tables fall back to icn_film_none.
 */
fun getDownloadedFilmIconByFilmType(filmType: Int) = when (filmType) {
    // The keys fall in three separate runs: 1 to 20, 4097 to 4115 and 8193 to 8200. Any code in
    // the gaps, or zero, or a negative value, gets the none icon.
    1 -> R.drawable.icn_film_acquiring_provia
    2 -> R.drawable.icn_film_acquiring_velvia
    3 -> R.drawable.icn_film_acquiring_astia
    4 -> R.drawable.icn_film_acquiring_mono_std
    5 -> R.drawable.icn_film_acquiring_sepia
    6 -> R.drawable.icn_film_acquiring_pro_neg_hi
    7 -> R.drawable.icn_film_acquiring_pro_neg_std
    8 -> R.drawable.icn_film_acquiring_mono_ye
    9 -> R.drawable.icn_film_acquiring_mono_r
    10 -> R.drawable.icn_film_acquiring_mono_g
    11 -> R.drawable.icn_film_acquiring_classic_chrome
    12 -> R.drawable.icn_film_acquiring_acros_std
    13 -> R.drawable.icn_film_acquiring_acros_ye
    14 -> R.drawable.icn_film_acquiring_acros_r
    15 -> R.drawable.icn_film_acquiring_acros_g
    16 -> R.drawable.icn_film_acquiring_eterna
    17 -> R.drawable.icn_film_acquiring_classic_nega
    18 -> R.drawable.icn_film_acquiring_bleach_bypass
    19 -> R.drawable.icn_film_acquiring_nostalgic_nega
    20 -> R.drawable.icn_film_acquiring_reala_ace
    4097 -> R.drawable.icn_film_acquiring_lightleak
    4098 -> R.drawable.icn_film_acquiring_halation
    4099 -> R.drawable.icn_film_acquiring_sensitization
    4100 -> R.drawable.icn_film_acquiring_oldfilm_g
    4101 -> R.drawable.icn_film_acquiring_oldfilm_r
    4102 -> R.drawable.icn_film_acquiring_oldfilm_n
    4103 -> R.drawable.icn_film_acquiring_toy
    4104 -> R.drawable.icn_film_acquiring_miniture
    4105 -> R.drawable.icn_film_acquiring_pop
    4106 -> R.drawable.icn_film_acquiring_hikey
    4107 -> R.drawable.icn_film_acquiring_lowkey
    4108 -> R.drawable.icn_film_acquiring_dynamic
    4109 -> R.drawable.icn_film_acquiring_soft
    4110 -> R.drawable.icn_film_acquiring_partcolor_r
    4111 -> R.drawable.icn_film_acquiring_partcolor_o
    4112 -> R.drawable.icn_film_acquiring_partcolor_y
    4113 -> R.drawable.icn_film_acquiring_partcolor_g
    4114 -> R.drawable.icn_film_acquiring_partcolor_b
    4115 -> R.drawable.icn_film_acquiring_partcolor_p
    8193 -> R.drawable.icn_film_acquiring_canvas
    8194 -> R.drawable.icn_film_acquiring_retro
    8195 -> R.drawable.icn_film_acquiring_vignette
    8196 -> R.drawable.icn_film_acquiring_blur
    8197 -> R.drawable.icn_film_acquiring_fisheye
    8198 -> R.drawable.icn_film_acquiring_color_shift
    8199 -> R.drawable.icn_film_acquiring_mirror
    8200 -> R.drawable.icn_film_acquiring_double_exposure
    else -> R.drawable.icn_film_none
}

/**
 * This gives the icon for a film that is shooting or not yet downloaded. Its keys match
 * getDownloadedFilmIconByFilmType one for one, so for example code 16 maps to
 * icn_film_default_eterna here and to icn_film_acquiring_eterna there.
 */
fun getFilmIconByFilmType(filmType: Int) = when (filmType) {
    1 -> R.drawable.icn_film_default_provia
    2 -> R.drawable.icn_film_default_velvia
    3 -> R.drawable.icn_film_default_astia
    4 -> R.drawable.icn_film_default_mono_std
    5 -> R.drawable.icn_film_default_sepia
    6 -> R.drawable.icn_film_default_pro_neg_hi
    7 -> R.drawable.icn_film_default_pro_neg_std
    8 -> R.drawable.icn_film_default_mono_ye
    9 -> R.drawable.icn_film_default_mono_r
    10 -> R.drawable.icn_film_default_mono_g
    11 -> R.drawable.icn_film_default_classic_chrome
    12 -> R.drawable.icn_film_default_acros_std
    13 -> R.drawable.icn_film_default_acros_ye
    14 -> R.drawable.icn_film_default_acros_r
    15 -> R.drawable.icn_film_default_acros_g
    16 -> R.drawable.icn_film_default_eterna
    17 -> R.drawable.icn_film_default_classic_nega
    18 -> R.drawable.icn_film_default_bleach_bypass
    19 -> R.drawable.icn_film_default_nostalgic_nega
    20 -> R.drawable.icn_film_default_reala_ace
    4097 -> R.drawable.icn_film_default_lightleak
    4098 -> R.drawable.icn_film_default_halation
    4099 -> R.drawable.icn_film_default_sensitization
    4100 -> R.drawable.icn_film_default_oldfilm_g
    4101 -> R.drawable.icn_film_default_oldfilm_r
    4102 -> R.drawable.icn_film_default_oldfilm_n
    4103 -> R.drawable.icn_film_default_toy
    4104 -> R.drawable.icn_film_default_miniture
    4105 -> R.drawable.icn_film_default_pop
    4106 -> R.drawable.icn_film_default_hikey
    4107 -> R.drawable.icn_film_default_lowkey
    4108 -> R.drawable.icn_film_default_dynamic
    4109 -> R.drawable.icn_film_default_soft
    4110 -> R.drawable.icn_film_default_partcolor_r
    4111 -> R.drawable.icn_film_default_partcolor_o
    4112 -> R.drawable.icn_film_default_partcolor_y
    4113 -> R.drawable.icn_film_default_partcolor_g
    4114 -> R.drawable.icn_film_default_partcolor_b
    4115 -> R.drawable.icn_film_default_partcolor_p
    8193 -> R.drawable.icn_film_default_canvas
    8194 -> R.drawable.icn_film_default_retro
    8195 -> R.drawable.icn_film_default_vignette
    8196 -> R.drawable.icn_film_default_blur
    8197 -> R.drawable.icn_film_default_fisheye
    8198 -> R.drawable.icn_film_default_color_shift
    8199 -> R.drawable.icn_film_default_mirror
    8200 -> R.drawable.icn_film_default_double_exposure
    else -> R.drawable.icn_film_none
}
