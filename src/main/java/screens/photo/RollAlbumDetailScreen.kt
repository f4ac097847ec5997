package screens.photo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp
import screens.common.CustomCheckbox
import screens.common.Date1
import screens.connection.formatDate
import styling.customScheme

/**
 * Date group header. Its checkbox appears only while isSelect is true.
 */
@Composable
fun DateHeaderForRoll(
    date: String,
    images: List<ItemImage>,
    selectedImages: List<ItemImage>,
    onDateCheckedChange: (Boolean) -> Unit,
    isSelect: Boolean,
) {
    var isDateChecked by remember { mutableStateOf(false) }

    // This is overwritten on every recomposition from selectedImages, so the remembered value
    // never carries over. An empty images list counts as fully selected, because containsAll of an
    // empty list is true.
    var isPageChecked by remember { mutableStateOf(false) }
    // The header checkbox shows checked when every image of this date is selected
    isPageChecked = selectedImages.containsAll(images)

    Spacer(
        Modifier.fillMaxWidth().height(20.dp)
            .background(MaterialTheme.customScheme.colorBg_1)
    )
    Row(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.customScheme.colorBg_1),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        if (isSelect) {
            // The checkmark follows selectedImages, not the tap itself. A tap only reports to the
            // caller, and the box changes once the caller updates the selection.
            CustomCheckbox(
                checked = isPageChecked,
                onCheckedChange = { isChecked ->
                    isDateChecked = isChecked
                    onDateCheckedChange(isChecked)
                },
                modifier = Modifier.padding(top = 8.dp),
            )
        }
        // Dots are removed from the date before it is passed to formatDate.
        val dateWithoutDots = formatDate(date.replace(".", ""))

        Date1(
            text = dateWithoutDots,
            modifier =
                Modifier.padding(start = 8.dp, top = 8.dp, end = 8.dp).alpha(0.6f)
        )
    }
}
