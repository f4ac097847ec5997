/*
 * Shows a clickable album icon chosen by an integer film code. The code is mapped to a drawable
 * resource ID, which is loaded as an ImageBitmap and drawn at a dp height. The composable keeps no
 * state of its own: the mapping is redone on each recomposition, and taps go straight to the
 * caller's onClick.
 */
package util

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R

/**
 * The caller must pass modifier, contentScale and onClick. The height parameter is in plain units
 * and is turned into dp when drawn, so the default of 94 gives 94.dp.
 */
@Composable
fun FilmAlbumImg(
    filmSet: Int,
    contentDescription: String? = "",
    height: Int = 94,
    modifier: Modifier,
    contentScale: ContentScale,
    // click event
    onClick: () -> Unit,
) {
    // This fallback stays in place for any code that no branch below matches. For example, filmSet
    // 0 or 21 keeps the default drawable.
    var iconResId = R.drawable.icn_film_default_default

    // The when has no else branch, so an unmatched code simply leaves iconResId unchanged. Codes
    // fall into three separate ranges: 1 to 20, 0x1001 to 0x1013, and 0x2001 to 0x2008.
    when (filmSet) {

        // Each branch maps one exact value to one drawable. For example, filmSet 3 selects the
        // astia album icon.
        1 -> iconResId = R.drawable.icn_film_default_album_provia
        2 -> iconResId = R.drawable.icn_film_default_album_velvia
        3 -> iconResId = R.drawable.icn_film_default_album_astia
        4 -> iconResId = R.drawable.icn_film_default_album_mono_std
        5 -> iconResId = R.drawable.icn_film_default_album_sepia
        6 -> iconResId = R.drawable.icn_film_default_album_pro_neg_hi
        7 -> iconResId = R.drawable.icn_film_default_album_pro_neg_std
        8 -> iconResId = R.drawable.icn_film_default_album_mono_ye
        9 -> iconResId = R.drawable.icn_film_default_album_mono_r
        10 -> iconResId = R.drawable.icn_film_default_album_mono_g
        11 -> iconResId = R.drawable.icn_film_default_album_classic_chrome
        12 -> iconResId = R.drawable.icn_film_default_album_acros_std
        13 -> iconResId = R.drawable.icn_film_default_album_acros_ye
        14 -> iconResId = R.drawable.icn_film_default_album_acros_r
        15 -> iconResId = R.drawable.icn_film_default_album_acros_g
        16 -> iconResId = R.drawable.icn_film_default_album_eterna
        17 -> iconResId = R.drawable.icn_film_default_album_classic_nega
        18 -> iconResId = R.drawable.icn_film_default_album_bleach_bypass
        19 -> iconResId = R.drawable.icn_film_default_album_nostalgicnega
        20 -> iconResId = R.drawable.icn_film_default_album_reala_ace

        // This second range starts at 0x1001 and runs without gaps to 0x1013, so hex 0x100A
        // selects the hikey icon.
        0x1001 -> iconResId = R.drawable.icn_film_default_album_lightleak
        0x1002 -> iconResId = R.drawable.icn_film_default_album_halation
        0x1003 -> iconResId = R.drawable.icn_film_default_album_sensitization
        0x1004 -> iconResId = R.drawable.icn_film_default_album_oldfilm_g
        0x1005 -> iconResId = R.drawable.icn_film_default_album_oldfilm_r
        0x1006 -> iconResId = R.drawable.icn_film_default_album_oldfilm_n
        0x1007 -> iconResId = R.drawable.icn_film_default_album_toy
        0x1008 -> iconResId = R.drawable.icn_film_default_album_miniture
        0x1009 -> iconResId = R.drawable.icn_film_default_album_pop
        0x100A -> iconResId = R.drawable.icn_film_default_album_hikey
        0x100B -> iconResId = R.drawable.icn_film_default_album_lowkey
        0x100C -> iconResId = R.drawable.icn_film_default_album_dynamic
        0x100D -> iconResId = R.drawable.icn_film_default_album_soft
        0x100E -> iconResId = R.drawable.icn_film_default_album_partcolor_r
        0x100F -> iconResId = R.drawable.icn_film_default_album_partcolor_o
        0x1010 -> iconResId = R.drawable.icn_film_default_album_partcolor_y
        0x1011 -> iconResId = R.drawable.icn_film_default_album_partcolor_g
        0x1012 -> iconResId = R.drawable.icn_film_default_album_partcolor_b
        0x1013 -> iconResId = R.drawable.icn_film_default_album_partcolor_p

        // The third range runs from 0x2001 to 0x2008, with 0x2008 mapped to the double exposure
        // icon.
        0x2001 -> iconResId = R.drawable.icn_film_default_album_canvas
        0x2002 -> iconResId = R.drawable.icn_film_default_album_retro
        0x2003 -> iconResId = R.drawable.icn_film_default_album_vignette
        0x2004 -> iconResId = R.drawable.icn_film_default_album_blur
        0x2005 -> iconResId = R.drawable.icn_film_default_album_fisheye
        0x2006 -> iconResId = R.drawable.icn_film_default_album_colorshift
        0x2007 -> iconResId = R.drawable.icn_film_default_album_mirror
        0x2008 -> iconResId = R.drawable.icn_film_default_album_double_exposure

    }


    // The height and clickable modifiers are appended after the caller's modifier.
    Image(
        ImageBitmap.imageResource(iconResId),
        contentDescription = contentDescription,
        modifier = modifier
            .height(height.dp)
            .clickable {
                // The tap is forwarded with no arguments, so the caller must capture the film code
                // if it needs it.
                onClick()
            },
        contentScale = contentScale
    )
}
