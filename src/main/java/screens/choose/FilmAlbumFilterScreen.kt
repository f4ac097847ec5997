/*
 * Lets the user edit and save a photo filter for one album type. FilmAlbumFilterScreen loads the
 * saved FilterData for that type into local Compose state and shows a date-range option and a film
 * count option, where one parent toggle controls three child toggles. When the confirm text is
 * tapped, the screen hands that state to FilterConfirmAction. setFilterSetting writes the values
 * back: it packs them into a FilterData and stores it in the same localSettings slot the screen
 * reads from. EmptyScreenAfterFilter shows only a top bar and a centred message, and its filter
 * button reports onFilter(true).
 */
package screens.choose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.FilterData
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.AlbumType

import screens.bars.TopBarFilmAlbum
import screens.common.Body1
import screens.common.ButtonText
import screens.common.Header3
import screens.menu.DateOfCapture

import styling.customScheme

import util.stringResource

@Composable()
fun FilmAlbumFilterScreen(type: AlbumType, onFilter: (isDataChoose: Boolean, startDate: String, endDate: String, filmCountMin: Boolean, filmCountMiddle: Boolean, filmCountMax: Boolean, filmCountSelect: Boolean) -> Unit, onBeforePage: () -> Unit = {}, onNothing: () -> Unit) {
    // This call sits directly in the composable body, so it runs each time this function
    // recomposes, not only when the screen first appears.
    FFPostHogTool.notifyScreen("viewWithInCamera-filter-01")
    // The type picks which stored filter to edit. CONTACT_SHEET_ALBUM uses contactAlbumFilter,
    // while FILM_ALBUM and every other type share filmAlbumFilter. This mapping must match the one
    // in setFilterSetting, or saved values would not show up here.
    val filmAlbumFilter =
        when (type) {
            AlbumType.FILM_ALBUM -> {
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter
            }
            AlbumType.CONTACT_SHEET_ALBUM -> {
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactAlbumFilter
            }
            else -> {
                FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter
            }
        }

    // None of these remember calls has a key, so the stored filter is copied into state only on
    // first composition. Later recompositions keep the user's unsaved edits instead of reloading
    // from localSettings.
    val isCheckedState = remember {
        mutableStateOf(filmAlbumFilter.isChecked)
    }
    val dateChooseState = remember {
        mutableStateOf(filmAlbumFilter.dateChoose)
    }
    val startDateState = remember {
        mutableStateOf(filmAlbumFilter.startDate)
    }
    val endDateState = remember {
        mutableStateOf(filmAlbumFilter.endDate)
    }
    val filmCountMinState = remember {
        mutableStateOf(filmAlbumFilter.filmCountMin)
    }
    val filmCountMiddleState = remember {
        mutableStateOf(filmAlbumFilter.filmCountMiddle)
    }
    val filmCountMaxState = remember {
        mutableStateOf(filmAlbumFilter.filmCountMax)
    }
    val filmCountSelectState = remember {
        mutableStateOf(filmAlbumFilter.filmCountSelect)
    }

    // The gray full-screen backdrop closes the filter through onBeforePage when tapped anywhere
    // outside the card.
    Box(
        Modifier
            .background(Color.Gray)
            .fillMaxSize()
            .clickable { onBeforePage() },
        contentAlignment = Alignment.TopStart) {
        // The 100 dp top padding leaves a strip of the backdrop visible above the card, and a tap
        // there dismisses the screen.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 100.dp)
                .fillMaxHeight(),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        ) {

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .background(color = MaterialTheme.customScheme.colorBg_2)
                    // Swallows clicks so they do not reach the dismissing background
                    .clickable { },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {

                    // The back arrow has no content description and gives the same result as
                    // tapping the backdrop.
                    Image(
                        painterResource(MaterialTheme.customScheme.back_two),
                        null,
                        modifier = Modifier
                            .padding(start = 12.dp, top = 20.dp, end = 20.dp)
                            .size(40.dp)
                            .clickable { onBeforePage() },
                    )

                    // FilterConfirmAction receives the state holders themselves, not their current
                    // values, so it can read whatever the user has set at the moment of the tap.
                    ButtonText(
                        stringResource(R.string.galbum_filter_camera_01),
                        modifier = Modifier
                            .padding(top = 20.dp, end = 20.dp)
                            .clickable(onClick = FilterConfirmAction(
                                type, onFilter, onNothing, startDateState, endDateState, isCheckedState,
                                dateChooseState, filmCountMinState, filmCountMiddleState, filmCountMaxState,
                            )))
                }

                Row(
                    modifier = Modifier.padding(start = 32.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A new mutableStateOf is created from dateChooseState on every recomposition,
                    // so the checkbox always mirrors the current value. Its changes only take
                    // effect through the callback, which writes them back into dateChooseState.
                    AlbumCheckboxOptional(optional = mutableStateOf(true), mutableStateOf(dateChooseState.value)) {
                        dateChooseState.value = it
                    }

                    // Tapping the label toggles the same state as the checkbox, so the whole row
                    // acts as one control.
                    Body1(
                        text = stringResource(R.string.galbum_filter_camera_10),
                        Modifier
                            .padding(start = 10.dp)
                            .clickable { dateChooseState.value = !dateChooseState.value },
                        true
                    )
                }


                Column(
                    modifier = Modifier
                        .padding(start = 32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Picking either a start or an end date also turns dateChooseState on. For
                    // example, choosing only a start date ticks the date checkbox without a
                    // separate tap.
                    DateOfCapture(
                        mutableStateOf(true),
                        startDate = startDateState.value,
                        endDate = endDateState.value,
                        {
                            startDateState.value = it
                            dateChooseState.value = true
                        },
                        {
                            endDateState.value = it
                            dateChooseState.value = true
                        },
                    )
                }

                Spacer(modifier = Modifier.fillMaxWidth().height(11.dp))

                // The divider uses the full colorLine when isCheckedState is true and the same
                // colour at 60 percent alpha when it is false.
                HorizontalDivider(modifier = Modifier.padding(start = 32.dp, top = 5.dp), thickness = 1.dp, color = if (isCheckedState.value) MaterialTheme.customScheme.colorLine else MaterialTheme.customScheme.colorLine.copy(0.60f))

                Spacer(modifier = Modifier.fillMaxWidth().height(11.dp))

                Row(
                    modifier = Modifier.padding(start = 32.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Body1(
                        text = stringResource(R.string.galbum_filter_smartphone_40),
                        Modifier,
                        true
                    )
                }

                // This effect keeps the parent toggle equal to the OR of the three child toggles,
                // and it runs after any of them changes. For example, with min on and the others
                // off, select becomes true. Turning min off leaves all three false, so select
                // becomes false.
                LaunchedEffect(filmCountMinState.value, filmCountMiddleState.value, filmCountMaxState.value) {
                    filmCountSelectState.value = filmCountMinState.value || filmCountMiddleState.value || filmCountMaxState.value
                }
                Row(
                    modifier = Modifier.padding(start = 32.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Setting the parent sets all three children to the same value. The effect
                    // above then computes the same OR, so the parent value stays put. Ticking it
                    // gives select true and min, middle and max true.
                    AlbumCheckboxOptional(optional = mutableStateOf(true), mutableStateOf(filmCountSelectState.value)) {
                        filmCountSelectState.value = it
                        filmCountMinState.value = it
                        filmCountMiddleState.value = it
                        filmCountMaxState.value = it
                    }

                    // FILM_ALBUM gets its own label string, and every other type, contact sheets
                    // included, uses the second string.
                    Body1(
                        text = if (type == AlbumType.FILM_ALBUM) stringResource(R.string.galbum_filter_smartphone_50) else stringResource(R.string.galbum_filter_smartphone_90),
                        Modifier
                            .padding(start = 8.dp)
                            .clickable {
                                // The new value comes from the parent state rather than from the
                                // children. With one child on, the parent is already true, so a
                                // tap turns the parent and all three children off.
                                val selected = !filmCountSelectState.value
                                filmCountSelectState.value = selected
                                filmCountMinState.value = selected
                                filmCountMiddleState.value = selected
                                filmCountMaxState.value = selected
                            },
                        true
                    )
                }

                // The 60 dp indent, against 32 dp for the parent row, shows this as a child of the
                // film count option.
                Row(
                    modifier = Modifier.padding(start = 60.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Changing one child here also triggers the LaunchedEffect above, which may
                    // flip the parent toggle.
                    AlbumCheckboxOptional(optional = mutableStateOf(true), mutableStateOf(filmCountMinState.value)) {
                        filmCountMinState.value = it
                    }

                    Body1(
                        text = stringResource(R.string.galbum_filter_smartphone_51),
                        Modifier
                            .padding(start = 8.dp)
                            .clickable { filmCountMinState.value = !filmCountMinState.value },
                        true
                    )
                }

                Row(
                    modifier = Modifier.padding(start = 60.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AlbumCheckboxOptional(optional = mutableStateOf(true), mutableStateOf(filmCountMiddleState.value)) {
                        filmCountMiddleState.value = it
                    }

                    Body1(
                        text = stringResource(R.string.galbum_filter_smartphone_52),
                        Modifier
                            .padding(start = 8.dp)
                            .clickable { filmCountMiddleState.value = !filmCountMiddleState.value },
                        true
                    )
                }

                Row(
                    modifier = Modifier.padding(start = 60.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    AlbumCheckboxOptional(optional = mutableStateOf(true), mutableStateOf(filmCountMaxState.value)) {
                        filmCountMaxState.value = it
                    }

                    Body1(
                        text = stringResource(R.string.galbum_filter_smartphone_53),
                        Modifier
                            .padding(start = 8.dp)
                            .clickable { filmCountMaxState.value = !filmCountMaxState.value },
                        true
                    )
                }

            }

        }
    }
}

/**
 * Used after filtering: it keeps the album top bar so the user can go back or reopen the filter,
 * and shows a message in place of content.
 */
@Composable()
fun EmptyScreenAfterFilter(isRealCamera: Boolean, onBackClicked: () -> Unit, onFilter: (isFromThumbnailEmpty: Boolean) -> Unit) {
    Column(
        modifier = Modifier
            .background(color = MaterialTheme.customScheme.colorBg_1)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        // The filter button always passes true to onFilter, so the caller can tell that the filter
        // was opened from this screen. The empty lambda leaves that top-bar action doing nothing.
        TopBarFilmAlbum(
            isRealCamera,
            onclick = {
                onBackClicked()
            },
            { },
            onFilterClick = {
                onFilter(true)
            },
            false)

        // Equal-weight spacers above and below centre the message vertically in the space under
        // the top bar.
        Spacer(modifier = Modifier.weight(1f))

        Header3(text = stringResource(R.string.grab_thumbnail_filter_zero_msg),
            modifier = Modifier.align(Alignment.CenterHorizontally), color = MaterialTheme.customScheme.colorText_2)

        Spacer(modifier = Modifier.weight(1f))

    }

}


fun setFilterSetting(
    startDate: String,
    endDate: String,
    isFilteredByAppCapture: Boolean,
    dateChoose: Boolean,
    filmCountMin: Boolean,
    filmCountMiddle: Boolean,
    filmCountMax: Boolean,
    filmCountSelect: Boolean,
    type: AlbumType
) {
    // isFilterMode counts only the app-capture flag and the film count selection. With dateChoose
    // true and both of those false, the stored isFilterMode is false.
    val filterWithSomething: Boolean = isFilteredByAppCapture || filmCountSelect
    // The parameter isFilteredByAppCapture is stored under isChecked, which is the field
    // FilmAlbumFilterScreen reads back into isCheckedState.
    val filterData =
        FilterData(
            startDate = startDate,
            dateChoose = dateChoose,
            endDate = endDate,
            isChecked = isFilteredByAppCapture,
            isFilterMode = filterWithSomething,
            filmCountMin = filmCountMin,
            filmCountMiddle = filmCountMiddle,
            filmCountMax = filmCountMax,
            filmCountSelect = filmCountSelect,
        )

    // Each save replaces the whole stored FilterData for the slot, so a field passed in here
    // overwrites what was stored before.
    when (type) {
        AlbumType.FILM_ALBUM -> {
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter = filterData
        }
        AlbumType.CONTACT_SHEET_ALBUM -> {
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.contactAlbumFilter = filterData
        }
        else -> {
            FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.filmAlbumFilter = filterData
        }
    }
}
