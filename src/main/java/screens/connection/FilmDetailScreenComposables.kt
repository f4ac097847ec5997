/*
 * Supplies the body of a lazy-grid item as a composable lambda that reserves a fixed-size blank
 * area.
 */
package screens.connection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The Column is 100 dp tall and as wide as the cell, but it has no children, so it draws only
 * empty space.
 */
internal val filmItemContent: @Composable LazyGridItemScope.() -> Unit = {
    Column(
        modifier = Modifier
            .height(100.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
    }
}
