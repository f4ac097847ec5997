/*
 * Shows an analytics consent screen with a title, a description, one toggle row and a button that
 * calls onNextPage. AnalyzingInfoScreen reads AnalyzingInfoState while composing: it clears an
 * abnormal exception and reports it through onSystemFail, and it posts an address-setting event
 * when analysis is on and the residence country is Japan. The toggle is the Switch defined below.
 * It shows one of two theme images and passes the inverted value to onAnalyzingInfoChange. The
 * screen never writes analyzingInfo itself, so the caller must supply new state before the switch
 * appears flipped.
 */
package screens.menu.analyzinginfo

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.analyzinginfo.AnalyzingInfoState
import com.google.relay.compose.ColumnScopeInstanceImpl
import screens.botton.UnifyButton
import screens.common.Body2
import screens.common.ButtonText
import screens.common.Header1
import styling.customScheme
import util.stringResource

@Composable
fun AnalyzingInfoScreen(
    state: AnalyzingInfoState,
    onNextPage: () -> Unit = {},
    onAnalyzingInfoChange: (Boolean) -> Unit,
    onSystemFail: (Boolean) -> Unit = {}
) {
    // Both branches set the exception to NO_ANOMALY before calling onSystemFail, so a later
    // recomposition does not report the same state again. The Boolean tells the caller whether the
    // screen was opened from the menu.
    if (state.exception == CustomException.IS_ABNORMAL) {
        if (state.isFromMenu) {
            state.exception = CustomException.NO_ANOMALY
            onSystemFail(true)
        } else {
            state.exception = CustomException.NO_ANOMALY
            onSystemFail(false)
        }
    }
    // This runs during composition, so the event is posted again on every recomposition while
    // analyzingInfo is true and the country is Japan.
    if (state.analyzingInfo) {
        val wrapper = FFSdkWrapperAndroidManager
        if (wrapper.kmp.navigation.events.dataRepository.localSettings.residenceCountry == Country.Japan) {
            FFPostHogTool.eventAddressSettingPost(wrapper.kmp.navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode())
        }
    }
    Column(
        modifier = Modifier
            .background(color = MaterialTheme.customScheme.colorBg_1)
    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            //header
            Header1(
                text = stringResource(com.elsadex.x_half.R.string.initial_analytics_title),
                modifier = Modifier.padding(top = 36.dp).align(Alignment.Start),
            )

            //adv
            Spacer(modifier = Modifier.height(22.dp))
            Body2(
                text = stringResource(com.elsadex.x_half.R.string.initial_analytics_desc),
                modifier = Modifier
            )

            //item
            Spacer(modifier = Modifier.height(32.dp))
            // The value is read once per composition, and the Switch only changes what it shows
            // when the caller provides updated state.
            val isAnalyzingInfo = state.analyzingInfo
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                ButtonText(
                    text = stringResource(com.elsadex.x_half.R.string.initial_analytics_item1),
                    modifier = Modifier.weight(2f).padding(10.dp),
                    maxLines = Integer.MAX_VALUE
                )

                // Turning the switch on posts the address-setting event for any residence country,
                // not only Japan as in the check above. Turning it off only forwards false.
                Switch(
                    checked = isAnalyzingInfo,
                    onCheckedChange = {
                        if (it) {
                            val wrapper = FFSdkWrapperAndroidManager
                            FFPostHogTool.eventAddressSettingPost(wrapper.kmp.navigation.events.dataRepository.localSettings.residenceCountry.toCountryCode())
                        }
                        onAnalyzingInfoChange(it)
                    })
            }
            Spacer(modifier = Modifier.weight(1f))

            //btn
            UnifyButton(
                text = stringResource(com.elsadex.x_half.R.string.initial_analytics_button),
                onClick = { onNextPage() }
            )

        }
    }
}


/**
 * Draws a toggle as an image button without keeping any state of its own. A tap calls
 * onCheckedChange with the opposite of checked, for example true sends false, and the image
 * changes only after the caller passes the new value back.
 */
@Composable
fun Switch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, enabled: Boolean = true) {
    // The weight modifier is taken from ColumnScopeInstanceImpl because this composable receives
    // no Row scope. The label beside it uses weight 2f.
    Box(modifier = with(ColumnScopeInstanceImpl) { Modifier.weight(1f) }, contentAlignment = Alignment.TopStart) {
        IconButton(onClick = {
            onCheckedChange(!checked)
        }, enabled = enabled) {
            // Uses the open image when checked and openn otherwise, drawn at 50dp.
            Image(
                bitmap = ImageBitmap.imageResource(if (checked) MaterialTheme.customScheme.open else MaterialTheme.customScheme.openn),
                contentDescription = "",
                modifier = Modifier.size(50.dp)
            )
        }

    }
}
