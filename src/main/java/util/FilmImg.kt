/*
 * Picks a film icon drawable from a numeric film code and a download state, then draws it as a
 * full-width, fixed-height, clickable image. A nested when chooses the resource id: the outer
 * branch matches the code, and the inner branch picks either an "acquiring" or a "default"
 * variant. Before drawing, the chosen id is tested once per id by loading it through the context's
 * resources. If that load throws, a broken-film icon is drawn instead, with the same size and
 * click handler.
 */
package util

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import viewmodel.FilmInfoState

/**
 * Callers must pass filmSet and onClick. The state defaults to SHOOTING, so without it the
 * non-acquiring variant is shown. height is read as dp, so the default 94 draws a 94.dp tall
 * image, while the width always fills the parent's bounds. onClick runs on a tap anywhere on the
 * image, including the fallback image.
 */
@Composable
fun FilmImg(
    filmInfoState: FilmInfoState = FilmInfoState.SHOOTING,
    filmSet: Int,
    contentDescription: String = "",
    height: Int = 94,
    onClick: () -> Unit
) {
    // Recognised codes form three consecutive runs: 1 to 20, 4097 to 4115 and 8193 to 8200. Any
    // other Int, such as 0, 21, 4096, 4116 or a negative value, reaches the final else and yields
    // icn_film_default_default whatever the state is. Example: filmSet 3 with DOWNLOADED gives
    // icn_film_acquiring_astia, and with SHOOTING gives icn_film_default_astia.
    val img = when (filmSet) {
        // FILM
        1 -> when (filmInfoState) {
            // Only DOWNLOADED picks the acquiring drawable; every other FilmInfoState value,
            // including the SHOOTING default, falls to the inner else. The same two-way shape
            // repeats in each code branch below, so giving another state its own icon means
            // editing every branch.
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_provia
            else ->
                R.drawable.icn_film_default_provia
        }
        2 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_velvia
            else ->
                R.drawable.icn_film_default_velvia
        }
        3 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_astia
            else ->
                R.drawable.icn_film_default_astia
        }
        4 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_mono_std
            else ->
                R.drawable.icn_film_default_mono_std
        }
        5 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_sepia
            else ->
                R.drawable.icn_film_default_sepia
        }
        6 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_pro_neg_hi
            else ->
                R.drawable.icn_film_default_pro_neg_hi
        }
        7 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_pro_neg_std
            else ->
                R.drawable.icn_film_default_pro_neg_std
        }
        8 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_mono_ye
            else ->
                R.drawable.icn_film_default_mono_ye
        }
        9 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_mono_r
            else ->
                R.drawable.icn_film_default_mono_r
        }
        10 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_mono_g
            else ->
                R.drawable.icn_film_default_mono_g
        }
        11 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_classic_chrome
            else ->
                R.drawable.icn_film_default_classic_chrome
        }
        12 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_acros_std
            else ->
                R.drawable.icn_film_default_acros_std
        }
        13 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_acros_ye
            else ->
                R.drawable.icn_film_default_acros_ye
        }
        14 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_acros_r
            else ->
                R.drawable.icn_film_default_acros_r
        }
        15 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_acros_g
            else ->
                R.drawable.icn_film_default_acros_g
        }
        16 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_eterna
            else ->
                R.drawable.icn_film_default_eterna
        }
        17 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_classic_nega
            else ->
                R.drawable.icn_film_default_classic_nega
        }
        18 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_bleach_bypass
            else ->
                R.drawable.icn_film_default_bleach_bypass
        }
        19 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_nostalgic_nega
            else ->
                R.drawable.icn_film_default_nostalgic_nega
        }
        20 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_reala_ace
            else ->
                R.drawable.icn_film_default_reala_ace
        }

        // E FILM
        4097 -> when (filmInfoState) {
            // Codes 4097 through 4115 each map to their own pair of drawables, one per code. The
            // code just below this run, 4096, is not matched anywhere and falls to the outer else.
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_lightleak
            else ->
                R.drawable.icn_film_default_lightleak
        }
        4098 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_halation
            else ->
                R.drawable.icn_film_default_halation
        }
        4099 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_sensitization
            else ->
                R.drawable.icn_film_default_sensitization
        }
        4100 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_oldfilm_g
            else ->
                R.drawable.icn_film_default_oldfilm_g
        }
        4101 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_oldfilm_r
            else ->
                R.drawable.icn_film_default_oldfilm_r
        }
        4102 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_oldfilm_n
            else ->
                R.drawable.icn_film_default_oldfilm_n
        }
        4103 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_toy
            else ->
                R.drawable.icn_film_default_toy
        }
        4104 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_miniture
            else ->
                R.drawable.icn_film_default_miniture
        }
        4105 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_pop
            else ->
                R.drawable.icn_film_default_pop
        }
        4106 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_hikey
            else ->
                R.drawable.icn_film_default_hikey
        }
        4107 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_lowkey
            else ->
                R.drawable.icn_film_default_lowkey
        }
        4108 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_dynamic
            else ->
                R.drawable.icn_film_default_dynamic
        }
        4109 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_soft
            else ->
                R.drawable.icn_film_default_soft
        }
        4110 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_r
            else ->
                R.drawable.icn_film_default_partcolor_r
        }
        4111 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_o
            else ->
                R.drawable.icn_film_default_partcolor_o
        }
        4112 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_y
            else ->
                R.drawable.icn_film_default_partcolor_y
        }
        4113 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_g
            else ->
                R.drawable.icn_film_default_partcolor_g
        }
        4114 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_b
            else ->
                R.drawable.icn_film_default_partcolor_b
        }
        4115 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_partcolor_p
            else ->
                R.drawable.icn_film_default_partcolor_p
        }

        // S FILM
        8193 -> when (filmInfoState) {
            // Codes 8193 through 8200 follow the same pattern, and 8201 or higher falls through to
            // the outer else.
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_canvas
            else ->
                R.drawable.icn_film_default_canvas
        }
        8194 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_retro
            else ->
                R.drawable.icn_film_default_retro
        }
        8195 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_vignette
            else ->
                R.drawable.icn_film_default_vignette
        }
        8196 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_blur
            else ->
                R.drawable.icn_film_default_blur
        }
        8197 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_fisheye
            else ->
                R.drawable.icn_film_default_fisheye
        }
        8198 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_color_shift
            else ->
                R.drawable.icn_film_default_color_shift
        }
        8199 -> when (filmInfoState) {
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_mirror
            else ->
                R.drawable.icn_film_default_mirror
        }
        8200 -> when (filmInfoState) {
            // A new code needs its own branch above the outer else. A repeated constant would
            // never be reached, because when takes the first branch that matches.
            FilmInfoState.DOWNLOADED -> R.drawable.icn_film_acquiring_double_exposure
            else ->
                R.drawable.icn_film_default_double_exposure
        }
        else ->
            R.drawable.icn_film_default_default
    }
    // The context is read during composition and captured by the remember lambda below, which uses
    // it to reach Resources.
    val context = LocalContext.current
    // Check once per resource id whether the drawable can be loaded
    val imgDraw = remember(img) {
        // runCatching turns any exception from getDrawable, such as one for a missing resource id,
        // into a failed Result. The check then yields false instead of crashing the composition.
        // The loaded Drawable itself is discarded, and only isSuccess is kept.
        kotlin.runCatching {
            // Passing null as the theme loads the drawable without resolving any theme attributes.
            context.resources.getDrawable(img, null)
        }.isSuccess
    }
    // A true result draws the chosen id through ImageBitmap.imageResource. The result is
    // remembered with img as its key, so the check reruns only when a change in filmSet or
    // filmInfoState selects a different id, not on every recomposition.
    if (imgDraw) {
        Image(
            bitmap = ImageBitmap.imageResource(id = img),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .clickable { onClick() }
        )
    }else {
        // The fallback draws ic_film_broken with the same modifier chain, so a failed lookup keeps
        // the slot's width, height and tap behaviour unchanged. The surrounding layout therefore
        // does not shift between the two cases.
        Image(
            bitmap = ImageBitmap.imageResource(id = R.drawable.ic_film_broken),
            contentDescription = contentDescription,
            modifier = Modifier
                .fillMaxWidth()
                .height(height.dp)
                .clickable { onClick() }
        )
    }

}
