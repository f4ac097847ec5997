/*
 * Lets the user pick a country for the app, either during initial setup or from the menu.
 * CountrySettingScreen shows state.selectCountry in a read-only field. Tapping the field flips a
 * local expanded flag, which slides up a bottom wheel picker over state.countryList. The picker's
 * Done action writes the chosen row back into state.selectCountry. The main button then passes
 * that country to onSelectCountry before calling onNextPage. Country.toDisplayText turns each
 * Country into the localized label used by both the field and the wheel rows.
 */
package screens.menu.countrysetting

import androidx.compose.foundation.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import styling.customScheme
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.model.Country
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingState
import screens.botton.UnifyButton
import screens.common.Body1
import screens.common.Body2
import screens.common.Header1
import util.stringResource

// "Up" arrow image taken from the app's custom color scheme.
private val countrySettingLambda1: @Composable () -> Unit = {
    Image(
        bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.up),
        contentDescription = "image description"
    )
}

/**
 * Draws the screen from state and also changes state directly: exception is cleared here and
 * selectCountry is replaced by the picker's Done action, so the caller must read back the same
 * state object it passed in. isFromMenu picks the button label and, when true, turns off the
 * abnormal-exception report.
 */
@Composable
fun CountrySettingScreen(
    state: CountrySettingState,
    onNextPage: () -> Unit = {},
    onSelectCountry: (Country) -> Unit = {},
    onSystemFail: (String) -> Unit = {}
) {
    var isRenewError = false
    // Runs on every composition. Clearing exception to NO_ANOMALY before reporting means the next
    // recomposition no longer matches, so onSystemFail fires once per IS_ABNORMAL value rather
    // than on each redraw. When the screen was opened from the menu, the exception is left as it
    // is and nothing is reported.
    if (state.exception == CustomException.IS_ABNORMAL &&  state.isFromMenu.not())
    {
        isRenewError = true
        state.exception = CustomException.NO_ANOMALY
    }
    if(isRenewError)
    {
        // Reports the selected country's index property as text; for example, an index of 3 is
        // passed as "3".
        onSystemFail(state.selectCountry.index.toString())
    }
    // True while the bottom picker is shown. It lives only in this composition and is not kept in
    // state, so the sheet starts closed whenever the screen enters composition.
    var expanded by remember { mutableStateOf(false) }
    Box(
        Modifier
            .background(MaterialTheme.customScheme.colorBg_1)
    ) {
        Box(
            Modifier
                .fillMaxSize()
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 32.dp),
                Arrangement.Top,
                Alignment.Start
            ) {
                Spacer(
                    Modifier
                        .height(95.dp)
                )
                Header1(
                    text = stringResource(
                        R.string.menu_app_region_set_title
                    ),
                    modifier = Modifier
                )
                Spacer(Modifier.height(15.dp))
                // The text field and the clickable Box are stacked in one Box. The later child is
                // drawn on top, so taps land on the overlay rather than on the disabled field.
                Box(

                ) {
                    // Disabled and read-only, so it only displays the current choice.
                    // onValueChange does nothing because the text can change only through the
                    // picker.
                    OutlinedTextField(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp),
                        value = state.selectCountry.toDisplayText(),
                        onValueChange = { },
                        enabled = false,
                        readOnly = true,
                        textStyle = TextStyle(
                            color = MaterialTheme.customScheme.colorLine,
                            fontSize = 16.sp
                        ),
                        trailingIcon = {
                            Icon(
                                imageVector = Icons.Filled.ArrowDropDown,
                                contentDescription = null
                            )
                        },
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedBorderColor = Color.Transparent,
                            unfocusedBorderColor = Color.Transparent
                        )
                    )
                    // Same full width and 60 dp height as the field, so the whole field area is
                    // tappable. A disabled text field does not react to taps itself.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(60.dp)
                            .clickable { expanded = !expanded }
                    )
                }
                Row(
                    Modifier,
                    Arrangement.Start,
                    Alignment.Top
                ) {
                    Spacer(Modifier.weight(1f))
                    HorizontalDivider(color = MaterialTheme.customScheme.colorLine)
                    Spacer(Modifier.weight(1f))
                }
                // The label depends on where the screen was opened: the menu variant confirms the
                // choice, and the initial-setup variant moves on.
                UnifyButton(
                    text = stringResource(
                        if(state.isFromMenu)
                            R.string.menu_app_region_set_ok
                        else R.string.initial_region_next
                    )
                ) {
                    // Reports the selection before navigating, so whatever onNextPage does can
                    // rely on onSelectCountry having run. If the picker was never used, the
                    // country already in state is passed unchanged.
                    onSelectCountry(state.selectCountry)
                    onNextPage()
                }
            }
            // Both slide lambdas return the full height, so the sheet enters from the bottom edge
            // and leaves toward it over 300 ms. The content leaves composition once it is hidden.
            AnimatedVisibility(
                visible = expanded,
                enter = slideInVertically(tween(300)) { it },
                exit = slideOutVertically(tween(300)) { it }
            ) {
                // Created inside AnimatedVisibility, so each time the sheet opens a fresh state
                // starts at the current selection. Its start index is the enum ordinal, while Done
                // reads countryList by position, so the two agree only when countryList follows
                // Country's declaration order.
                val wheelState = rememberFWheelPickerState(state.selectCountry.ordinal)
                // Full-screen tap area behind the sheet: a tap outside the sheet closes it.
                Box(
                    Modifier
                        .fillMaxSize()
                        .clickable { expanded = !expanded }
                ) {
                    // The empty clickable takes taps on the sheet itself, so they do not reach the
                    // closing Box behind it.
                    Column(
                        modifier = Modifier.align(Alignment.BottomCenter)
                            .clickable {  },
                        verticalArrangement = Arrangement.Top
                    ) {
                        Row(
                            modifier = Modifier.background(
                                color = MaterialTheme.customScheme.colorGray_1)
                        ) {
                            Body2(
                                text = stringResource(R.string.drumroll_general_cancel),
                                modifier = Modifier.padding(top = 3.dp, bottom = 3.dp, start = 10.dp).clickable {
                                    // Taps are ignored while the wheel is still scrolling. Cancel
                                    // closes without touching state.selectCountry, so the next
                                    // opening starts again at the previous choice.
                                    if(!wheelState.isScrollInProgress) {
                                        expanded = !expanded
                                    }
                                },
                                color = MaterialTheme.customScheme.colorActive1
                            )
                            Spacer(modifier = Modifier.weight(1f))
                            Body2(
                                text = stringResource(R.string.drumroll_general_done),
                                modifier = Modifier.padding(top = 3.dp, bottom = 3.dp, end = 10.dp).clickable {
                                    // Commits only after scrolling has stopped, so currentIndex is
                                    // the settled row. For example, if the wheel rests on row 2,
                                    // state.selectCountry becomes countryList[2] and the field
                                    // shows that label. Flipping expanded then closes the sheet,
                                    // because it is visible only while expanded is true.
                                    if(!wheelState.isScrollInProgress) {
                                        state.selectCountry = state.countryList[wheelState.currentIndex]
                                        expanded = !expanded
                                    }
                                },
                                color = MaterialTheme.customScheme.colorActive1
                            )
                        }
                        // One row per country. count must equal countryList.size because the row
                        // lambda indexes countryList directly. Each row is 45 dp tall.
                        FVerticalWheelPicker(
                            modifier = Modifier.fillMaxWidth().background(MaterialTheme.customScheme.colorGray_2),
                            count = state.countryList.size,
                            state = wheelState,
                            itemHeight = 45.dp,
                            visibleItemsCount = 2,
                        ) { index ->
                            Body1(
                                text = state.countryList[index].toDisplayText(),
                                modifier = Modifier,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps every Country to its localized label. The when is an expression with no else branch, so
 * adding a Country value without a branch here stops compilation. It is composable, so it can only
 * be called from composition, as both the field and the wheel rows do.
 */
@Composable
fun Country.toDisplayText(): String {
    return when (this) {
        Country.Japan -> stringResource(R.string.app_country_screen_japan)
        Country.USA -> stringResource(R.string.app_country_screen_usa)
        Country.China -> stringResource(R.string.app_country_screen_china)
        Country.Thailand -> stringResource(R.string.app_country_screen_thailand)
        Country.Austria -> stringResource(R.string.app_country_screen_austria)
        Country.Belgium -> stringResource(R.string.app_country_screen_belgium)
        Country.Bulgaria -> stringResource(R.string.app_country_screen_bulgaria)
        Country.Croatia -> stringResource(R.string.app_country_screen_croatia)
        Country.Cyprus -> stringResource(R.string.app_country_screen_cyprus)
        Country.Czech -> stringResource(R.string.app_country_screen_czech)
        Country.Denmark -> stringResource(R.string.app_country_screen_denmark)
        Country.Estonia -> stringResource(R.string.app_country_screen_estonia)
        Country.Finland -> stringResource(R.string.app_country_screen_finland)
        Country.France -> stringResource(R.string.app_country_screen_france)
        Country.Germany -> stringResource(R.string.app_country_screen_germany)
        Country.Greece -> stringResource(R.string.app_country_screen_greece)
        Country.Hungary -> stringResource(R.string.app_country_screen_hungary)
        Country.Iceland -> stringResource(R.string.app_country_screen_iceland)
        Country.Ireland -> stringResource(R.string.app_country_screen_ireland)
        Country.Italy -> stringResource(R.string.app_country_screen_italy)
        Country.Latvia -> stringResource(R.string.app_country_screen_latvia)
        Country.Liechtenstein -> stringResource(R.string.app_country_screen_liechtenstein)
        Country.Lithuania -> stringResource(R.string.app_country_screen_lithuania)
        Country.Luxembourg -> stringResource(R.string.app_country_screen_luxembourg)
        Country.Malta -> stringResource(R.string.app_country_screen_malta)
        Country.Netherlands -> stringResource(R.string.app_country_screen_netherlands)
        Country.Norway -> stringResource(R.string.app_country_screen_norway)
        Country.Poland -> stringResource(R.string.app_country_screen_poland)
        Country.Portugal -> stringResource(R.string.app_country_screen_portugal)
        Country.Romania -> stringResource(R.string.app_country_screen_romania)
        Country.Slovakia -> stringResource(R.string.app_country_screen_slovakia)
        Country.Slovenia -> stringResource(R.string.app_country_screen_slovenia)
        Country.Spain -> stringResource(R.string.app_country_screen_spain)
        Country.Sweden -> stringResource(R.string.app_country_screen_sweden)
        Country.Switzerland -> stringResource(R.string.app_country_screen_switzerland)
        Country.Turkey -> stringResource(R.string.app_country_screen_turkey)
        Country.UK -> stringResource(R.string.app_country_screen_uK)
        Country.RussianFederation -> stringResource(R.string.app_country_screen_russian_federation)
        Country.Canada -> stringResource(R.string.app_country_screen_canada)
        Country.India -> stringResource(R.string.app_country_screen_india)
        Country.Indonesia -> stringResource(R.string.app_country_screen_indonesia)
        Country.Korea -> stringResource(R.string.app_country_screen_korea)
        Country.Malaysia -> stringResource(R.string.app_country_screen_malaysia)
        Country.Philippines -> stringResource(R.string.app_country_screen_philippines)
        Country.Vietnam -> stringResource(R.string.app_country_screen_vietnam)
        Country.Australia -> stringResource(R.string.app_country_screen_australia)
        Country.NewZealand -> stringResource(R.string.app_country_screen_new_zealand)
        Country.OtherEuropeanCountries -> stringResource(R.string.app_country_screen_other_european_countries)
        Country.LatinAmericanCountries -> stringResource(R.string.app_country_screen_latin_american_countries)
        Country.OtherAsianCountries -> stringResource(R.string.app_country_screen_other_asian_countries)
        Country.OtherOceanianCountries -> stringResource(R.string.app_country_screen_other_oceanian_countries)
        Country.Other -> stringResource(R.string.app_country_screen_other)
    }
}
