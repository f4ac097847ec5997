/*
 * Renders an empty, full-width column 130 dp tall inside a lazy grid cell, acting as blank
 * spacing.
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

import ua.hospes.lazygrid.LazyGridItemScope

@Composable
fun LazyGridItemScope.FilmScreenLambda1() {
  // With no children, the arrangement and alignment change nothing, so only the modifier's fixed
  // size shows.
  Column(
    modifier = Modifier.height(130.dp).fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
  }
}
