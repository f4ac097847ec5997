/*
 * Shows a delete confirmation dialog in which isFilm picks, for all four texts, either the film
 * album strings or the general delete strings. The texts and both callbacks go on to
 * ConfirmationDialog.
 */
package screens.common

import androidx.compose.runtime.Composable
import com.elsadex.x_half.R
import util.stringResource

@Composable
fun DeleteImageDialog(
    isFilm: Boolean = false,
    onDismissRequest: () -> Unit = {},
    confirmButton: () -> Unit = {},
) {
    val title = if (isFilm) stringResource(R.string.galbum_album_film_delete_title) else stringResource(
        R.string.galbum_delete_android_title
    )
    val description = if (isFilm) stringResource(R.string.galbum_album_film_delete_desc) else stringResource(
        R.string.galbum_delete_android_desc
    )
    val cancelText = if (isFilm) stringResource(R.string.galbum_album_film_delete_cancel) else stringResource(
        R.string.galbum_delete_android_cancel
    )
    val okText = if (isFilm) stringResource(R.string.galbum_album_film_delete_ok) else stringResource(
        R.string.galbum_delete_android_ok
    )

    // Arguments are positional, so this order must match ConfirmationDialog's parameter order.
    ConfirmationDialog(
        title,
        description,
        cancelText,
        okText,
        onDismissRequest,
        confirmButton,
        true,
        false
    )
}
