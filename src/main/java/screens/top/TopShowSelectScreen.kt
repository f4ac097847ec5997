package screens.top

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import screens.common.CustomCheckbox
import screens.common.Date1
import screens.connection.formatDate
import styling.getCustomScheme

// Date row with a checkbox that is checked when every image of that date is selected.
@Composable
fun DateHeader(
    date: String,
    images: List<ShowImage>,
    selectedImages: List<ShowImage>,
    onDateCheckedChange: (Boolean) -> Unit
) {
    var isDateChecked by remember { mutableStateOf(false) }
    var isAllSelected by remember { mutableStateOf(false) }
    // Recomputed on every recomposition from the lists passed in, so the checkbox follows outside
    // selection changes. containsAll on an empty images list is true, so a date with no images
    // shows as checked.
    isAllSelected = selectedImages.containsAll(images)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.getCustomScheme().colorBg_1),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // The checked state comes from isAllSelected, not from the click value, and only changes
        // once the caller updates selectedImages.
        CustomCheckbox(
            checked = isAllSelected,
            onCheckedChange = {
                isDateChecked = it
                onDateCheckedChange(it)
            },
            modifier = Modifier.padding(top = 20.dp)
        )

        // Dots are stripped before formatDate, so a value like "2024.05.01" reaches it as
        // "20240501".
        Date1(
            text = formatDate(date.replace(".", "")),
            modifier = Modifier.padding(20.dp),
        )

    }
}
