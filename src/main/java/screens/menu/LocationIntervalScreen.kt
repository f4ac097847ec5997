/*
 * Renders a settings screen where the user picks a position sync interval from eight fixed
 * options, and converts a raw interval value into an index string. The composable reads the
 * current interval and an exception flag from LocationIntervalState on each composition. The
 * screen keeps no choice of its own: each row tap logs an analytics button event and then hands
 * that row's PositionInterval code to the caller's setPositionInterval callback. The header tap
 * logs an event, posts the stored interval and then calls onBeforePage.
 */
package screens.menu

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.model.CustomException
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.location.LocationIntervalState
import screens.bars.HeaderEnum02
import screens.bars.Header_02
import screens.common.Body2
import screens.common.ItemScreen
import styling.customScheme
import util.stringResource

/**
 * Stateless apart from two remembered flags. The caller owns the selected interval, and a new
 * choice reaches this screen only through a later state value. errorHandling has no default, so
 * every caller must supply it.
 */
@Composable
fun LocationIntervalScreen(
    state: LocationIntervalState,
    onBeforePage: () -> Unit = {},
    setPositionInterval: (Int) -> Unit = {},
    errorHandling: (number: String) -> Unit,
) {

    val isSelected = PositionInterval.FIFTEEN.code
    // Read once per composition and passed unchanged to all eight rows. Every row therefore shows
    // the same getPositionIntervalString text for the current setting, not text for its own
    // option.
    val currentPositionInterval = state.currentPositionInterval

    // Report an abnormal state once, then reset it
    if(state.exception == CustomException.IS_ABNORMAL) {
        // The flag is cleared before the callback runs. If that callback triggers a recomposition,
        // the check then sees NO_ANOMALY and the same exception is not reported twice.
        state.exception = CustomException.NO_ANOMALY
        // This screen always passes the fixed string "1" and no other value.
        errorHandling("1")
    }

    // Remembered across recompositions with a starting value of true. Nothing in this file writes
    // either flag, so the first seven rows always receive isShow true.
    val selected150ForWidth02 = remember {mutableStateOf(true)}
    // Starts false and is read only by the last row.
    val selected480ForWidth02 = remember {mutableStateOf(false)}

    // The outer row fills the screen and paints the customScheme secondary colour behind
    // everything. Its single column child is pinned to the top start corner.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorSecondary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
        ) {

        // The header sits above the padded content column. Its click first records the button,
        // then posts the positionInterval read straight from the SDK's localSettings rather than
        // from state, and only then calls onBeforePage. The analytics calls therefore finish
        // before any navigation the caller performs.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //header
            Header_02(
                number = HeaderEnum02.HAVE_SELECT.number,
                name = stringResource(R.string.menu_app_location_title),
                onclick = {
                    FFPostHogTool.notifyButton("menu-locationSync-01-001")

                    FFPostHogTool.eventLocationSyncPost(
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.positionInterval
                    )
                    onBeforePage()
                },
            )

            //content
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(start = 32.dp, end = 32.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                //Spacer
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(32.dp))

                //Content
                Body2(
                    text = stringResource(R.string.menu_app_location_01),
                    modifier = Modifier,
                    color = MaterialTheme.customScheme.colorText_2
                )

                //Spacer
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp))

                // The first of eight rows, which run from TEN to FOUR_HUNDRED_AND_EIGHTY in
                // ascending order. Each row logs its own button id, from 002 up to 009, and then
                // calls setPositionInterval with its PositionInterval code. Only this row and the
                // last one pass a clickNote.
                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_10),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    clickNote = stringResource(R.string.menu_app_location_02),
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-002")

                        setPositionInterval(
                            PositionInterval.TEN.code
                        )
                    },
                )

                // Same pattern as the row above, but it omits clickNote, so ItemScreen falls back
                // to its own default for that parameter.
                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_15),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-003")

                        setPositionInterval(
                            PositionInterval.FIFTEEN.code
                        )
                    },
                )

                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_20),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-004")

                        setPositionInterval(
                            PositionInterval.TWENTY.code
                        )
                    },
                )

                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_30),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-005")

                        setPositionInterval(
                            PositionInterval.THIRTY.code
                        )
                    },
                )

                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_60),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-006")

                        setPositionInterval(
                            PositionInterval.SIXTY.code
                        )
                    },
                )

                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_120),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-007")

                        setPositionInterval(
                            PositionInterval.ONE_HUNDRED_AND_TWENTY.code
                        )
                    },
                )

                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_240),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected150ForWidth02.value,
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-008")

                        setPositionInterval(
                            PositionInterval.TWO_HUNDRED_AND_FORTY.code
                        )
                    },
                )

                // This is the only row whose isShow comes from selected480ForWidth02, so it is the
                // one row shown with false. It also carries the second note string.
                ItemScreen(
                    menuName = stringResource(R.string.menu_app_location_480),
                    clickContent = getPositionIntervalString(currentPositionInterval),
                    isShow = selected480ForWidth02.value,
                    clickNote = stringResource(R.string.menu_app_location_03),
                    onClick = {
                        FFPostHogTool.notifyButton("menu-locationSync-01-009")

                        setPositionInterval(
                            PositionInterval.FOUR_HUNDRED_AND_EIGHTY.code
                        )
                    },
                )

            }


        }
    }

}

/**
 * Maps an interval value to a one-digit index string, despite returning String. For example, 15
 * gives "1", 60 gives "4" and 480 gives "7". The value 10, which the first row offers, is not
 * matched and gives "0".
 */
fun currentPositionIntervalToInt(it: Int):String{
    // Default result kept for any value the when does not list, such as 0, 10, 45 or a negative
    // number.
    var currentPositionInterval = "0"

    // Exact equality matches only, with no else branch, so unmatched input simply leaves the
    // default in place. Each branch only reassigns the local, and the seven listed values map to
    // "1" through "7" in ascending order.
    when(it){
        15 -> {
            currentPositionInterval = "1"
        }

        20 -> {
            currentPositionInterval = "2"
        }

        30 -> {
            currentPositionInterval = "3"
        }

        60 -> {
            currentPositionInterval = "4"

        }

        120 -> {
            currentPositionInterval = "5"

        }

        240 -> {
            currentPositionInterval = "6"

        }

        480 -> {
            currentPositionInterval = "7"

        }
    }

    // The result is always one of eight strings, "0" through "7", and never null.
    return currentPositionInterval
}
