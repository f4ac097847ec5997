/*
 * Shows the location-function check screen, passing the location flag and both navigation
 * callbacks through unchanged.
 */
package screens.permission

import androidx.compose.runtime.Composable

@Composable
@ScreenThemeTest(showWhiteBg = true)
fun BlePairFinishSystemFunctionsCheckerScreen(locationEnabled:Boolean, onNextPage:()->Unit = {}, onBackToTop:()->Unit = {}) {

    SystemLocationFunctionCheckerScreen(
        locationEnabled = locationEnabled,
        onNextPage = onNextPage,
        onBackToTop = onBackToTop
    )

}
