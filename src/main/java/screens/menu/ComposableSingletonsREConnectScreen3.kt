/*
 * Supplies a row-scoped label that shows the C10_07B_003_xhalf string with Material3 Text,
 * coloured by colorText_1 from the custom scheme.
 */
package screens.menu

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.elsadex.x_half.R
import styling.getCustomScheme
import util.stringResource

/**
 * Size 17sp, medium weight and centred alignment are set right here on Text rather than taken from
 * a shared text composable like ButtonLabel.
 */
internal val lambda3: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.C10_07B_003_xhalf),
        modifier = Modifier,
        color = MaterialTheme.getCustomScheme().colorText_1,
        fontSize = 17.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,
    )
}
