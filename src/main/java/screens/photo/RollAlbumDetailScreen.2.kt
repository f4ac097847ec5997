package screens.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import java.io.File
import screens.common.ButtonText
import styling.customScheme
import util.stringResource

// Bottom bar of the roll album detail screen: a gradient strip above a tappable
// action row whose button checks the selected images before showing them full screen.
@Composable
fun RollAlbumBottomBar(
    modifier: Modifier = Modifier,
    selectedImages: List<Gallery>,
    fullVisible: (Boolean, List<Gallery>) -> Unit,
    canSave: (Boolean) -> Unit,
    showNotExistDialog: (Boolean) -> Unit,
    showAllNotExistDialog: (Boolean) -> Unit,
    onCancelDeleteButton: () -> Unit,
) {
    // The gradient runs from 0 to 150 px along the y axis in a 60 dp strip. Tapping it ends delete
    // mode without a ripple.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onCancelDeleteButton() }
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        MaterialTheme.customScheme.colorBottomGradient_1,
                        MaterialTheme.customScheme.colorBottomGradient_2,
                    ), 0f, 150f
                )
            )
            .height(60.dp)
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                // Taps on the bar outside the button also end delete mode.
                onCancelDeleteButton()
            }
            .background(MaterialTheme.customScheme.colorBg_1),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The caller's modifier is applied to this inner row, not to the outer bar.
            Row(
                modifier = modifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                ButtonText(
                    text = stringResource(R.string.galbum_large_view_20),
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // At most 10 images can be opened at once
                            if (selectedImages.size > 10) {
                                // Above 10 nothing opens, e.g. 11 selected gives canSave(false)
                                // only.
                                canSave(false)
                            } else if (selectedImages.isNotEmpty()) {
                                // Existence is checked on disk at tap time, so files removed after
                                // selection are caught here.
                                val selectedImagesListIsExist = selectedImages.filter { File(it.gallery_path).exists() }
                                if(selectedImagesListIsExist.isEmpty()) {
                                    showAllNotExistDialog(true)
                                } else {
                                    // Only when every selected file exists are the images opened.
                                    // With any file missing, the dialog is shown and none open,
                                    // e.g. 3 selected with 2 on disk.
                                    if(selectedImages.size == selectedImagesListIsExist.size) {
                                        fullVisible(true, selectedImages)
                                    } else {
                                        showNotExistDialog(true)
                                    }
                                }
                            }
                            // This runs after every tap, including over-limit and empty
                            // selections, so delete mode always ends.
                            onCancelDeleteButton()
                        }
                        .alpha(if (selectedImages.isEmpty()) 0.6f else 1f)
                        .wrapContentWidth()
                )
            }
            // Reserves 60 dp below the button row.
            Spacer(Modifier.height(60.dp).fillMaxWidth())
        }
    }
}
