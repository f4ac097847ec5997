/*
 * Shows a full-screen filter panel for one album type and seeds its checkbox states from the
 * filter saved for that type in the data repository's local settings. Each option row pairs an
 * AlbumCheckboxOptional box with a label, and both the box and the label flip the same remembered
 * state. The two-in-one album adds a parent toggle with two child options, and the parent and
 * children are kept in step. setFilterSetting builds a FilterData from plain values and stores it
 * in the local setting for the album type. postFilter reports the choice through FFPostHogTool,
 * using calculateIntValue to merge groups of flags into single numbers.
 */
package screens.choose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.elsadex.x_half.R
import com.elsadex.x_half.shared.datalayer.objects.FilterData
import com.elsadex.x_half.shared.logic.wlan.common.FFAlbumType
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool

import screens.common.Body1
import screens.common.ButtonText
import screens.menu.DateOfCapture

import styling.customScheme

import util.stringResource

/**
 * 写真選択(絞込み)メイン画面
 * @param mScreenType：アルバム種別
 * @param onFilter：絞込み確定
 * @param onTwoInOneFilter：2in1アルバムの絞込み確定
 * @param onBeforePage：前画面に戻る
 */
@Composable
fun AlbumFilterScreen(
    mScreenType: FFAlbumType,
    onFilter: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean) -> Unit,
    onTwoInOneFilter: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    onBeforePage: () -> Unit = {}
) {
    // This is a plain call in the composable body, so it runs on every composition of the screen,
    // not only when the screen first appears.
    FFPostHogTool.notifyScreen("album-filter-01")
    // Stays a default FilterData when the album type matches none of the branches below. The
    // repository is read again on each recomposition, but the remembered states below keep only
    // the values from the first read.
    var filter = FilterData()
    val repo = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
    when (mScreenType) {
        FFAlbumType.FF_SINGLE_ALBUM -> filter = repo.localSettings.singleAlbumFilter
        FFAlbumType.FF_FILM_ALBUM -> filter = repo.localSettings.filmAlbumFilter
        FFAlbumType.FF_TWO_IN_ONE_ALBUM -> filter = repo.localSettings.twoInOneAlbumFilter
        FFAlbumType.FF_ROLL_ALBUM -> filter = repo.localSettings.rollAlbumFilter
        FFAlbumType.FF_CONTACT_SHEET_ALBUM -> filter = repo.localSettings.contactAlbumFilter

        else -> {}
    }
    // isChecked does not come from the stored filter. It starts true and acts as the enabled flag
    // for every checkbox, date picker and divider on the screen. No handler in this composable
    // writes to it.
    val isChecked = remember { mutableStateOf(true) }
    // Each remember seeds its state from the stored filter once, so the user's edits survive
    // recomposition until the submit handler takes them.
    val isJpeg = remember { mutableStateOf(filter.isJpeg) }
    val isMp4 = remember { mutableStateOf(filter.isMp4) }
    val isMov = remember { mutableStateOf(filter.isMov) }
    val dateChoose = remember { mutableStateOf(filter.dateChoose) }
    val startDate = remember { mutableStateOf(filter.startDate) }
    val endDate = remember { mutableStateOf(filter.endDate) }
    val isTwoInOneFilter = remember { mutableStateOf(filter.isTwoInOneFilter) }
    val isDownload = remember { mutableStateOf(filter.isDownload) }
    val isCollage = remember { mutableStateOf(filter.isCollage) }
    // A gray backdrop fills the screen, and tapping it outside the card goes back the same way as
    // the back image.
    Box(modifier = Modifier
        .background(Color.Gray)
        .fillMaxSize()
        .clickable(onClick = onBeforePage),
        contentAlignment = Alignment.TopStart) {
        // The card starts 100dp below the top and has rounded top corners only, so it looks like a
        // sheet rising over the backdrop.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 100.dp)
                .fillMaxHeight(),
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
        ) {
            // The empty clickable takes taps inside the card, so they do not fall through to the
            // backdrop's onBeforePage and close the screen.
            Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(MaterialTheme.customScheme.colorBg_2)
                .clickable {},
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
                Row(modifier = Modifier
                    .fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top) {
                    Image(painter = painterResource(MaterialTheme.customScheme.back_two),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 12.dp, top = 20.dp, end = 20.dp)
                            .size(40.dp)
                            .clickable { onBeforePage() })
                    // AlbumFilterScreenSubmit is evaluated during composition, and its result
                    // becomes the click handler. It receives the MutableState holders themselves
                    // rather than snapshots of their values.
                    ButtonText(
                        text = stringResource(R.string.galbum_filter_smartphone_01),
                        modifier = Modifier
                            .padding(top = 20.dp, end = 20.dp)
                            .clickable(onClick = AlbumFilterScreenSubmit(
                                mScreenType, onTwoInOneFilter, onFilter, startDate, endDate, isJpeg, isMp4, isMov,
                                isChecked, dateChoose, isDownload, isCollage, isTwoInOneFilter,
                            ))
                    )
                }
                // 撮影日
                Row(modifier = Modifier.padding(start = 32.dp, top = 14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically) {
                    // Each composition builds new holders from the current values. The box flips
                    // its own copy and reports the result through onCheckChange, and only that
                    // callback updates dateChoose. That update then triggers a recomposition,
                    // which rebuilds the copy with the new value.
                    AlbumCheckboxOptional(mutableStateOf(isChecked.value), mutableStateOf(dateChoose.value),
                        onCheckChange = { checked ->
                            dateChoose.value = checked
                        })
                    Body1(text = stringResource(R.string.galbum_filter_smartphone_10),
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .clickable {
                                // Tapping the label has the same effect as tapping the box. Unlike
                                // the box, it toggles whatever the value of isChecked is.
                                dateChoose.value = !dateChoose.value
                            },
                        true)
                }

                Column(modifier = Modifier.padding(start = 32.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start) {
                    // DateOfCapture gets the enabled flag and the current date strings, and new
                    // dates come back only through the two picked callbacks.
                    DateOfCapture(
                        mutableStateOf(isChecked.value),
                        startDate = startDate.value,
                        endDate = endDate.value,
                        // Picking either date also turns on date filtering
                        onStartDateChanged = AlbumFilterScreenStartDatePicked(startDate, dateChoose),
                        onEndDateChanged = AlbumFilterScreenEndDatePicked(endDate, dateChoose)
                    )
                }
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(11.dp))
                // When isChecked is false, the divider is drawn at 60% alpha so it matches the
                // dimmed checkboxes.
                HorizontalDivider(
                    modifier = Modifier.padding(start = 32.dp, top = 5.dp),
                    thickness = 1.dp,
                    color = if (isChecked.value) MaterialTheme.customScheme.colorLine else MaterialTheme.customScheme.colorLine.copy(.6f)
                )
                Spacer(modifier = Modifier
                    .fillMaxWidth()
                    .height(11.dp))
                // データ形式
                Body1(text = stringResource(R.string.galbum_filter_smartphone_20),
                    modifier = Modifier.padding(start = 32.dp, top = 10.dp),
                    true)

                Column(modifier = Modifier.padding(start = 32.dp, top = 14.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start) {
                    Row(horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        // The three format rows repeat the date row's pattern: the box reports
                        // through onCheckChange, and the label flips the state directly.
                        AlbumCheckboxOptional(mutableStateOf(isChecked.value), mutableStateOf(isJpeg.value),
                            onCheckChange = { checked ->
                                isJpeg.value = checked
                            })
                        Body1(text = stringResource(R.string.galbum_filter_smartphone_21),
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .clickable {
                                    isJpeg.value = !isJpeg.value
                                },
                            true)
                    }
                    Row(modifier = Modifier.padding(top = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        AlbumCheckboxOptional(mutableStateOf(isChecked.value), mutableStateOf(isMp4.value),
                            onCheckChange = { checked ->
                                isMp4.value = checked
                            })
                        Body1(text = stringResource(R.string.galbum_filter_smartphone_22),
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .clickable {
                                    isMp4.value = !isMp4.value
                                },
                            true)
                    }
                    Row(modifier = Modifier.padding(top = 20.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top) {
                        AlbumCheckboxOptional(mutableStateOf(isChecked.value), mutableStateOf(isMov.value),
                            onCheckChange = { checked ->
                                isMov.value = checked
                            })
                        Body1(text = stringResource(R.string.galbum_filter_smartphone_23),
                            modifier = Modifier
                                .padding(start = 10.dp)
                                .clickable {
                                    isMov.value = !isMov.value
                                },
                            true)
                    }
                    // Only the two-in-one album shows these extra options. For every other type,
                    // isTwoInOneFilter, isDownload and isCollage keep the values read from the
                    // stored filter.
                    if (mScreenType == FFAlbumType.FF_TWO_IN_ONE_ALBUM) {
                        Spacer(modifier = Modifier
                            .fillMaxWidth()
                            .height(11.dp))
                        HorizontalDivider(
                            modifier = Modifier.padding(top = 5.dp),
                            thickness = 1.dp,
                            color = if (isChecked.value) MaterialTheme.customScheme.colorLine else MaterialTheme.customScheme.colorLine.copy(.6f)
                        )
                        Spacer(modifier = Modifier
                            .fillMaxWidth()
                            .height(11.dp))
                        Row(modifier = Modifier.padding(top = 14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            Body1(text = stringResource(R.string.galbum_filter_smartphone_40),
                                modifier = Modifier,
                                true)
                        }
                        // The values are read into locals so they can serve as effect keys, and
                        // the effect runs again whenever either of them changes.
                        val downloadValue = isDownload.value
                        val collageValue = isCollage.value
                        LaunchedEffect(downloadValue, collageValue) {
                            // The effect only ever turns the parent on. For example, if isDownload
                            // goes from false to true, isTwoInOneFilter becomes true. If the user
                            // then clears both children, the parent is left as it was.
                            if (isDownload.value || isCollage.value)
                                isTwoInOneFilter.value = true
                        }
                        Row(modifier = Modifier.padding(top = 14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            // The parent box keeps its children consistent. Turning it off clears
                            // both children. Turning it on with neither child set selects both.
                            // Turning it on with one child already set leaves the children
                            // unchanged.
                            AlbumCheckboxOptional(mutableStateOf(isChecked.value),
                                mutableStateOf(isTwoInOneFilter.value),
                                onCheckChange = { checked ->
                                    isTwoInOneFilter.value = checked
                                    if (!isTwoInOneFilter.value) {
                                        isDownload.value = false
                                        isCollage.value = false
                                    } else if (!isDownload.value && !isCollage.value) {
                                        isDownload.value = true
                                        isCollage.value = true
                                    }
                                })
                            Body1(text = stringResource(R.string.galbum_filter_smartphone_70),
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .clickable {
                                        // The label applies the same parent rule as the box beside
                                        // it, so tapping either gives the same result.
                                        isTwoInOneFilter.value = !isTwoInOneFilter.value
                                        if (!isTwoInOneFilter.value) {
                                            isDownload.value = false
                                            isCollage.value = false
                                        } else if (!isDownload.value && !isCollage.value) {
                                            isDownload.value = true
                                            isCollage.value = true
                                        }
                                    },
                                true
                            )
                        }
                        // The child rows are indented a further 28dp to show that they sit under
                        // the parent toggle.
                        Row(modifier = Modifier.padding(start = 28.dp, top = 14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            // Turning a child on also changes one of the effect keys above, and
                            // the effect then switches the parent on.
                            AlbumCheckboxOptional(mutableStateOf(isChecked.value),
                                mutableStateOf(isDownload.value),
                                onCheckChange = { checked ->
                                    isDownload.value = checked
                                })
                            Body1(text = stringResource(R.string.galbum_filter_smartphone_71),
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .clickable {
                                        isDownload.value = !isDownload.value
                                    },
                                true)
                        }
                        Row(modifier = Modifier.padding(start = 28.dp, top = 14.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically) {
                            AlbumCheckboxOptional(mutableStateOf(isChecked.value),
                                mutableStateOf(isCollage.value),
                                onCheckChange = { checked ->
                                    isCollage.value = checked
                                })
                            Body1(text = stringResource(R.string.galbum_filter_smartphone_72),
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .clickable {
                                        isCollage.value = !isCollage.value
                                    },
                                true)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws a 20dp square checkbox. optional is the enabled flag, and checkedState is a holder the box
 * flips on tap before passing the new value to onCheckChange. Callers here build a new
 * checkedState on each composition, so onCheckChange is how their own state gets updated.
 */
@Composable
fun AlbumCheckboxOptional(
    optional: MutableState<Boolean>,
    checkedState: MutableState<Boolean>,
    onCheckChange: (Boolean) -> Unit
) {
    // This color tints the check mark: colorBg_1 when the box is enabled, and the translucent
    // color when it is disabled.
    val colorBg1 = if (optional.value) {
        MaterialTheme.customScheme.colorBg_1
    } else {
        MaterialTheme.customScheme.colorTranslucency
    }
    // This color fills a checked box: the normal line color when enabled, and a gradient color
    // when disabled.
    val colorLine = if (optional.value) {
        MaterialTheme.customScheme.colorLine
    } else {
        MaterialTheme.customScheme.colorBottomGradient_1
    }
    // The fill follows three cases. A checked box uses colorLine. An unchecked enabled box uses
    // the translucent color. An unchecked disabled box uses colorBg_1.
    Box(
        modifier = Modifier
            .size(20.dp)
            .border(
            BorderStroke(1.dp, Color.Gray),
            RoundedCornerShape(0.dp)
        )
            .background(if (checkedState.value) colorLine else if (optional.value) MaterialTheme.customScheme.colorTranslucency else MaterialTheme.customScheme.colorBg_1)
            .clickable(onClick = {
                if (optional.value) {
                    // Taps are ignored while the box is disabled. When it is enabled, the value is
                    // flipped first and the new value is passed to onCheckChange.
                    checkedState.value = !checkedState.value
                    onCheckChange(checkedState.value)
                }
            }),
        contentAlignment = Alignment.TopStart
    ) {
        // The check icon appears only while the box is checked, and it is centered even though the
        // Box content alignment is TopStart.
        if (checkedState.value) {
            Icon(
                Icons.Default.Check,
                contentDescription = "Checked",
                tint = colorBg1,
                modifier = Modifier.align(Alignment.Center)
            )
        }
    }
}

/**
 * Converts the panel's plain values into a FilterData and stores it in the local setting for the
 * given album type. Types with no branch store nothing.
 */
fun setFilterSetting(
    mScreenType: FFAlbumType,
    startDate: String,
    endDate: String,
    isJpeg: Boolean,
    isMp4: Boolean,
    isMov: Boolean,
    isChecked: Boolean,
    dateChoose: Boolean,
    isDownload: Boolean,
    isTwoInOneFilter: Boolean,
    isCollage: Boolean
) {
    // 絞込み設定を保存
    val isFiltered = isChecked || isDownload || isTwoInOneFilter || isJpeg || isMp4 || isMov
    // isFiltered, computed just above, is true when isChecked, isDownload, isTwoInOneFilter or any
    // format flag is set; dateChoose and isCollage do not affect it. Because this shared filter
    // does not pass isTwoInOneFilter, isDownload or isCollage, those fields take FilterData's
    // defaults.
    val filter = FilterData(
        startDate = startDate,
        dateChoose = dateChoose,
        endDate = endDate,
        isJpeg = isJpeg,
        isMp4 = isMp4,
        isMov = isMov,
        isChecked = isChecked,
        isFilterMode = isFiltered,
    )
    val repo = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
    when (mScreenType) {
        FFAlbumType.FF_FILM_ALBUM ->
            repo.localSettings.filmAlbumFilter = filter

        FFAlbumType.FF_SINGLE_ALBUM ->
            repo.localSettings.singleAlbumFilter = filter

        FFAlbumType.FF_TWO_IN_ONE_ALBUM -> {
            // This checks the same six flags as isFiltered in a different order, so the two values
            // are always equal. The two-in-one filter also stores the parent and child flags.
            val isTwoInOneFiltered = isChecked || isTwoInOneFilter || isDownload || isJpeg || isMp4 || isMov
            repo.localSettings.twoInOneAlbumFilter = FilterData(
                startDate = startDate,
                dateChoose = dateChoose,
                endDate = endDate,
                isJpeg = isJpeg,
                isMp4 = isMp4,
                isMov = isMov,
                isChecked = isChecked,
                isFilterMode = isTwoInOneFiltered,
                isTwoInOneFilter = isTwoInOneFilter,
                isDownload = isDownload,
                isCollage = isCollage,
            )
        }

        FFAlbumType.FF_ROLL_ALBUM ->
            repo.localSettings.rollAlbumFilter = filter

        FFAlbumType.FF_CONTACT_SHEET_ALBUM ->
            repo.localSettings.contactAlbumFilter = filter

        else -> {}
    }
}

/**
 * Reports an applied filter to PostHog. Every flag defaults to false, so a caller sets only the
 * group that matters for the album type.
 */
fun postFilter(
    mScreenType: FFAlbumType,
    isJpeg: Boolean = false,
    isMp4: Boolean = false,
    isMov: Boolean = false,
    dateChoose: Boolean = false,
    isFilm: Boolean = false,
    isRoll: Boolean = false,
    isContact: Boolean = false,
    isDownload: Boolean = false,
    isCollage: Boolean = false,
    isTwoInOne: Boolean = false,
    isSlide: Boolean = false,
    isMap: Boolean = false
) {
    // Each group of flags becomes one number made of 1s and 0s. For example, isJpeg true, isMp4
    // false and isMov true gives 101. With all flags false, the result is 0.
    val dataType = calculateIntValue(isJpeg, isMp4, isMov)
    val photoOption = calculateIntValue(isFilm, isRoll, isContact)
    val twoInOneOption = calculateIntValue(isDownload, isCollage)
    val contactOption = calculateIntValue(isTwoInOne, isSlide, isMap)
    // This when is used as an expression with no else branch, so it must cover every FFAlbumType
    // value to compile.
    val albumType = when (mScreenType) {
        FFAlbumType.FF_FILM_ALBUM -> "フィルムアルバム"
        FFAlbumType.FF_SINGLE_ALBUM -> "シングルアルバム"
        FFAlbumType.FF_TWO_IN_ONE_ALBUM -> "2in1シングルアルバム"
        FFAlbumType.FF_ROLL_ALBUM -> ""
        FFAlbumType.FF_CONTACT_SHEET_ALBUM -> "コンタクトシートアルバム"
    }
    when (mScreenType) {
        // The film album sends photoOption as sharedFilter. Every branch sends date 1 and an empty
        // lastUpDate, and uses dateChoose as onOff.
        FFAlbumType.FF_FILM_ALBUM -> {
            FFPostHogTool.applyAlbumFilterPostHog(
                date = 1,
                lastUpDate = "",
                associatedAlbumType = albumType,
                onOff = dateChoose,
                sharedFilter = photoOption
            )
        }

        // The single album sends only the data-type number, so photoOption, twoInOneOption and
        // contactOption are ignored for this type.
        FFAlbumType.FF_SINGLE_ALBUM -> {
            FFPostHogTool.applyAlbumFilterPostHog(
                date = 1,
                lastUpDate = "",
                associatedAlbumType = albumType,
                onOff = dateChoose,
                dataType = dataType
            )
        }

        // The two-in-one album sends the data type and the download and collage pair as view. For
        // example, download on and collage off gives "10", which becomes 10.
        FFAlbumType.FF_TWO_IN_ONE_ALBUM -> {
            FFPostHogTool.applyAlbumFilterPostHog(
                date = 1,
                lastUpDate = "",
                associatedAlbumType = albumType,
                onOff = dateChoose,
                dataType = dataType,
                view = twoInOneOption
            )
        }

        // The contact sheet album sends only contactOption, which is built from isTwoInOne,
        // isSlide and isMap.
        FFAlbumType.FF_CONTACT_SHEET_ALBUM -> {
            FFPostHogTool.applyAlbumFilterPostHog(
                date = 1,
                lastUpDate = "",
                associatedAlbumType = albumType,
                onOff = dateChoose,
                contactSheetFilter = contactOption
            )
        }

        // ロールアルバムは送信しない
        else -> {}
    }
}

/**
 * Joins the flags into a string of 1s and 0s in argument order and reads it as a decimal number,
 * not a binary one. For example, (true, false, true) gives "101", which becomes one hundred one,
 * not five. Leading false flags drop out, so (false, true) gives 1.
 */
fun calculateIntValue(vararg bools: Boolean): Int {
    val binaryString = bools.joinToString("") { if (it) "1" else "0" }
    // toInt throws NumberFormatException when the string is empty, as with no arguments. It also
    // throws when the number is too large for Int, which can happen with eleven or more flags.
    return binaryString.toInt()
}
