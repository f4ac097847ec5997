package screens.menu.countrysetting

import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import styling.customScheme

// "Up" arrow image taken from the app's custom color scheme.
private val lambda1: @Composable () -> Unit = {
    Image(
        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.up),
        contentDescription = "image description"
    )
}
