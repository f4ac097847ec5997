package screens.menu.countrysetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource

// Button content: region label with vertical padding.
private val lambda1: @Composable RowScope.() -> Unit = {
    ButtonLabel(
        stringResource(R.string.menu_app_region_03),
        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
    )
}
