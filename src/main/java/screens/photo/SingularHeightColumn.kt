/*
 * Draws an empty, full-width Column for a lazy grid cell. Its height in dp is read from a shared
 * mutable int reference each time the cell composes.
 */
package screens.photo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridItemScope

/**
 * The class keeps the IntRef itself rather than copying its value, so a new value written to
 * element elsewhere takes effect at the next composition. That value is used as dp, so 120 gives a
 * height of 120.dp.
 */
internal class SingularHeightColumn(private val singularHeight: Ref.IntRef) {
    @Composable
    operator fun invoke(item: LazyGridItemScope) {
        Column(
            modifier = Modifier
                .height(singularHeight.element.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
        }
    }
}
