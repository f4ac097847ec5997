/*
 * Shows the country currently chosen for the app and offers to change it. CurrentCountryScreen
 * reads only state.selectCountry and labels it through toDisplayText. The header's back action and
 * the change button each report a button id through FFPostHogTool.notifyButton, then call
 * onBeforePage or onNextPage.
 */
package screens.menu.countrysetting

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import screens.common.ButtonLabel
import util.stringResource
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.RectangleShape
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.currentCountry.CurrentCountryState
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.Body2
import screens.common.ButtonText
import styling.customScheme

// Button content: region label with vertical padding.
private val regionButtonLabel: @Composable RowScope.() -> Unit = {
    ButtonLabel(
        stringResource(R.string.menu_app_region_03),
        modifier = Modifier.padding(top = 6.dp, bottom = 6.dp)
    )
}

/**
 * onBeforePage has no default, so callers must supply the back action, while onNextPage defaults
 * to doing nothing. The screen holds no state of its own and changes nothing in state.
 */
@Composable
fun CurrentCountryScreen(
    state: CurrentCountryState,
    onNextPage: () -> Unit = {  },
    onBeforePage: () -> Unit,
){

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The two buttons send different ids, "-001" for back and "-002" for change, so their
        // events can be told apart; each id is reported before navigation.
        Header_02(
            number = HeaderEnum02.HAVE_SELECT.number,
            name = stringResource(R.string.menu_app_region_title),
            onclick = {
                FFPostHogTool.notifyButton("menu-region-01-001")
                onBeforePage()
            }
        )

        Spacer(

            Modifier.height(50.dp)
        )
        
        // Uses the same label mapping as the picker screen, so the name shown here matches the
        // choices offered there.
        ButtonText(
            text = state.selectCountry.toDisplayText(),
            modifier = Modifier.padding(start = 30.dp, end = 30.dp)
        )

        Spacer(

            Modifier.height(30.dp)
        )

        Body2(
            text = stringResource(R.string.menu_app_region_02),
            modifier = Modifier.padding(start = 30.dp, end = 30.dp).alpha(0.6f)
        )

        Spacer(

            Modifier.height(50.dp)
        )

        // Fixed at 200 dp wide and centered, even though the column aligns other children to the
        // start. It is outlined, filled with the background color and shows regionButtonLabel.
        Button(
            modifier = Modifier.width(200.dp).align(Alignment.CenterHorizontally),
            onClick = {
                FFPostHogTool.notifyButton("menu-region-01-002")
                onNextPage()
            },
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.customScheme.colorBg_1,
            ),
            border = BorderStroke(
                width = 1.dp,
                color = MaterialTheme.customScheme.colorGray_5,
            ),
            shape = RectangleShape,
            content = regionButtonLabel,
        )
    }
}
