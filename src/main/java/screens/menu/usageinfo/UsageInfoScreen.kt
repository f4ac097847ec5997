/*
 * Shows an eight-page walkthrough in a horizontal pager, where each page has an image, a subtitle,
 * a header and a body taken from resource ids, with a dot row and a next arrow or done button
 * underneath. UsageInfoScreen owns the pager state and builds every navigation action from it,
 * then passes those actions to Page and Indicators, which only draw and forward taps. An effect
 * collects settled-page changes: it reports each one to updateStartPageIndex and, outside the menu
 * flow, sends FFPostHogTool screen and action events. The menu flow sends its screen events during
 * composition instead. A start index past the last page skips the pager entirely.
 */
package screens.menu.usageinfo

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.launch
import screens.common.Body1
import screens.common.ButtonText
import screens.common.Header1
import screens.common.Subtitle1
import screens.menu.PageData
import styling.customScheme
import util.stringResource

/**
 * Builds the walkthrough, where launchFromMenu chooses between two event naming schemes, the close
 * button and back handling, and whether settled-page events are sent. startIndex is the first page
 * shown, and updateStartPageIndex receives every settled page so the caller can resume there
 * later. onNavigateToNextPage is called only when startIndex is already past the last page.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
fun UsageInfoScreen(
    launchFromMenu: Boolean = false,
    startIndex: Int = 0,
    onFinish: () -> Unit = {},
    onBeforePage: () -> Unit = {},
    updateStartPageIndex: (Int) -> Unit = {},
    onNavigateToNextPage: (Int) -> Unit = {},
) {
    // Rebuilt on every composition because each image id is read from MaterialTheme.customScheme.
    // Only the last entry disables tap-to-advance on its image, since the done button takes over
    // on that page.
    val pageList =
        listOf(
            PageData(
                MaterialTheme.customScheme.gallery_notes,
                R.string.app_wt_01_title,
                R.string.app_wt_01_subtitle,
                R.string.app_wt_01_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.album_description,
                R.string.app_wt_02_title,
                R.string.app_wt_02_subtitle,
                R.string.app_wt_02_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.get_camera,
                R.string.app_wt_03_a_title,
                R.string.app_wt_03_a_subtitle,
                R.string.app_wt_03_a_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.filmCameraMode,
                R.string.app_wt_04_title,
                R.string.app_wt_04_subtitle,
                R.string.app_wt_04_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.tow_in_one_synthesis,
                R.string.app_wt_05_title,
                R.string.app_wt_05_subtitle,
                R.string.app_wt_05_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.portraits_descriptions,
                R.string.app_wt_06_title,
                R.string.app_wt_06_subtitle,
                R.string.app_wt_06_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.synchronization_of_location_information,
                R.string.app_wt_07_title,
                R.string.app_wt_07_subtitle,
                R.string.app_wt_07_desc,
                clickImageToNextPage = true,
            ),
            PageData(
                MaterialTheme.customScheme.activityRecordSmall,
                R.string.app_wt_08_title,
                R.string.app_wt_08_subtitle,
                R.string.app_wt_08_desc,
                clickImageToNextPage = false,
            ),
        )
    // Example: startIndex 8 with 8 pages hands 8 to onNavigateToNextPage and returns before any
    // state is remembered, so no pager is created.
    if (startIndex >= pageList.size) {
        onNavigateToNextPage(startIndex)
        return
    }
    // Becomes false after the user taps next or done, and from then on the settled-page collector
    // stops sending events for the rest of this screen's lifetime.
    val isSlide = remember { mutableStateOf(true) }
    // Highest-to-date page index from the previous settle, compared against the new page so that
    // action events fire only when the user arrives from the same page or a lower one.
    val lastVisit = remember { mutableIntStateOf(0) }
    // The page count lambda returns pageList.size, so the indicator math and the last-page check
    // below both depend on that same list.
    val state =
        rememberPagerState(initialPage = startIndex) {
            pageList.size
        }
    // Keyed on the pager state, so one collector runs for the life of that state instead of
    // restarting on each recomposition.
    LaunchedEffect(state) {
        // settledPage changes only after a swipe or animation comes to rest, so pages passed over
        // mid-scroll are not reported.
        snapshotFlow {
            state.settledPage
        }.collect { page ->
            updateStartPageIndex(page)
            // updateStartPageIndex has already run by this point, so the menu flow still records
            // its position even though it skips these events.
            if (launchFromMenu) {
                return@collect
            }
            if (!isSlide.value) {
                return@collect
            }
            // Example: going from page 3 back to page 2 gives lastVisit 3 > 2, so only welcome-03
            // is sent and not the click or signUpStart. Going forward from 1 to 2 sends all three,
            // then stores 2.
            when (page) {
                // Page 0 sends no action event and just resets lastVisit, so returning here makes
                // later forward moves count again.
                0 -> {
                    FFPostHogTool.notifyScreen("welcome-01")
                    lastVisit.intValue = 0
                }

                1 -> {
                    FFPostHogTool.notifyScreen("welcome-02")
                    if (lastVisit.intValue <= 1) {
                        FFPostHogTool.notifyAction("welcome-02-click", "Yes")
                    }
                    lastVisit.intValue = 1
                }

                2 -> {
                    FFPostHogTool.notifyScreen("welcome-03")
                    if (lastVisit.intValue <= 2) {
                        FFPostHogTool.notifyAction("welcome-03-click", "Yes")
                        FFPostHogTool.signUpStart("Quick")
                    }
                    lastVisit.intValue = 2
                }

                3 -> {
                    FFPostHogTool.notifyScreen("welcome-04")
                    if (lastVisit.intValue <= 3) {
                        FFPostHogTool.notifyAction("welcome-04-click", "Yes")
                    }
                    lastVisit.intValue = 3
                }

                4 -> {
                    FFPostHogTool.notifyScreen("welcome-05")
                    if (lastVisit.intValue <= 4) {
                        FFPostHogTool.notifyAction("welcome-05-click", "Yes")
                    }
                    lastVisit.intValue = 4
                }

                5 -> {
                    FFPostHogTool.notifyScreen("welcome-06")
                    if (lastVisit.intValue <= 5) {
                        FFPostHogTool.notifyAction("welcome-06-click", "Yes")
                    }
                    lastVisit.intValue = 5
                }

                6 -> {
                    FFPostHogTool.notifyScreen("welcome-07")
                    if (lastVisit.intValue <= 6) {
                        FFPostHogTool.notifyAction("welcome-07-click", "Yes")
                    }
                    lastVisit.intValue = 6
                }

                7 -> {
                    FFPostHogTool.notifyScreen("welcome-08")
                    if (lastVisit.intValue <= 7) {
                        FFPostHogTool.notifyAction("welcome-08-click", "Yes")
                    }
                    lastVisit.intValue = 7
                }
            }
        }
    }
    // Scope tied to this composition, used so that pager animations can be started from click and
    // back callbacks, which are not suspending.
    val scope = rememberCoroutineScope()
    // Ends with Unit so the lambda's type is () -> Unit instead of returning the Job, which lets
    // it be passed as Page's onImageClick.
    val cursorClickNext = {
        scope.launch {
            UsageInfoScreenScrollToNextPage(state)()
        }
        Unit
    }
    // Enabled only in the menu flow, so in the other flow the back press falls through to whatever
    // handler sits outside this screen. The jump is launched without waiting, and onBeforePage
    // runs right away.
    BackHandler(launchFromMenu) {
        scope.launch {
            UsageInfoScreenJumpToStart(state)()
        }
        onBeforePage()
    }
    // Runs during composition, not in an effect, so it sends again on every recomposition of this
    // function in the menu flow, not just once per page change.
    if (launchFromMenu) {
        when (state.currentPage) {
            0 -> FFPostHogTool.notifyScreen("menu_howToUseApp-01")
            1 -> FFPostHogTool.notifyScreen("menu_howToUseApp-02")
            2 -> FFPostHogTool.notifyScreen("menu_howToUseApp-03")
            3 -> FFPostHogTool.notifyScreen("menu_howToUseApp-04")
            4 -> FFPostHogTool.notifyScreen("menu_howToUseApp-05")
            5 -> FFPostHogTool.notifyScreen("menu_howToUseApp-06")
            6 -> FFPostHogTool.notifyScreen("menu_howToUseApp-07")
            7 -> FFPostHogTool.notifyScreen("menu_howToUseApp-08")
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.customScheme.colorBg_1),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Column(
            modifier =
                Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.Start,
        ) {
            // weight(1f) gives the pager all the height left over after the bottom indicator row.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                HorizontalPager(state = state) {
                    // it is the page index the pager is composing, always within 0 until
                    // pageList.size because of the page count set on the state.
                    val item = pageList[it]
                    Page(
                        launchFromMenu,
                        UsageInfoScreenBeforePageAction(launchFromMenu, state, onBeforePage, scope),
                        painterResource(item.imageResId),
                        if (item.clickImageToNextPage) cursorClickNext else null,
                        stringResource(item.subtitleResId),
                        stringResource(item.headerResId),
                        stringResource(item.bodyResId),
                    )
                }
            }
            Box(
                modifier = Modifier.padding(bottom = 36.dp).height(25.dp),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // Dot taps launch an animated move to the chosen page. Unlike the next arrow, they
                // do not clear isSlide, so settled-page events keep flowing.
                Indicators(state.currentPage, pageList.size) { page ->
                    scope.launch {
                        UsageInfoScreenAnimateToPage(state, page)()
                    }
                }
                Box(
                    modifier =
                        Modifier.fillMaxWidth()
                            .padding(end = 20.dp),
                    contentAlignment = Alignment.BottomEnd,
                ) {
                    // The last page shows a text done button where the other pages show the arrow
                    // image.
                    if (state.currentPage == pageList.size - 1) {
                        ButtonText(
                            stringResource(R.string.app_wt_08_done),
                            modifier =
                                Modifier.clickable {
                                    if (launchFromMenu) {
                                        FFPostHogTool.notifyButton("menu_howToUseApp-08-002")
                                    }
                                    // The scroll back to the start is launched but not awaited, so
                                    // onFinish runs before the pager has moved.
                                    scope.launch {
                                        UsageInfoScreenScrollToStart(state)()
                                    }
                                    onFinish()
                                    isSlide.value = false
                                },
                        )
                    } else {
                        val iconResId = painterResource(MaterialTheme.customScheme.nextt)
                        Image(
                            painter = iconResId,
                            contentDescription = "Next Page",
                            modifier =
                                Modifier
                                    .clickable {
                                        if (launchFromMenu) {
                                            // Page 7 has no case here because this branch is
                                            // composed only while currentPage is below
                                            // pageList.size - 1.
                                            when (state.currentPage) {
                                                0 -> FFPostHogTool.notifyButton("menu_howToUseApp-01-002")
                                                1 -> FFPostHogTool.notifyButton("menu_howToUseApp-02-002")
                                                2 -> FFPostHogTool.notifyButton("menu_howToUseApp-03-002")
                                                3 -> FFPostHogTool.notifyButton("menu_howToUseApp-04-002")
                                                4 -> FFPostHogTool.notifyButton("menu_howToUseApp-05-002")
                                                5 -> FFPostHogTool.notifyButton("menu_howToUseApp-06-002")
                                                6 -> FFPostHogTool.notifyButton("menu_howToUseApp-07-002")
                                            }
                                        }
                                        cursorClickNext()
                                        isSlide.value = false
                                    }.size(24.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one dot per page. On top of the dots it lays invisible tap zones that move one page back
 * or forward, and it reports the chosen index through onPageSelected.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun Indicators(
    currentPage: Int,
    maxPages: Int,
    onPageSelected: (Int) -> Unit,
) {
    // A single interaction source shared by both tap zones, passed with a null indication so taps
    // show no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {
            // Only the dot at currentPage is highlighted, so a currentPage outside 0 until
            // maxPages highlights none.
            for (i in 0 until maxPages) {
                Indicator(isSelected = i == currentPage)
            }
        }
        // Invisible tap areas left and right of the current dot select the previous / next page
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The two weighted boxes split the leftover width equally, which centres the
            // fixed-width group of back zone, spacer and forward zone.
            Box(modifier = Modifier.weight(1f))
            Box(
                modifier =
                    Modifier
                        .width(width = ((currentPage) * 15).dp)
                        .clickable(interactionSource, null) {
                            // The guard stops page 0 from asking for index -1, even though its
                            // zone is already 0dp wide.
                            if (currentPage > 0) onPageSelected(currentPage - 1)
                        },
            )
            // A 15dp gap with no click handler sits over the current dot, so tapping the current
            // dot does nothing.
            Spacer(modifier = Modifier.width(15.dp))
            Box(
                modifier =
                    Modifier
                        .width(width = ((7 - (currentPage + 1)) * 15).dp)
                        .clickable(interactionSource, null) {
                            if (currentPage < maxPages - 1) onPageSelected(currentPage + 1)
                        },
            )
            Box(modifier = Modifier.weight(1f))
        }
    }
}

/**
 * One square dot. With its 5dp horizontal padding, each dot takes 16dp of width in the row.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun Indicator(isSelected: Boolean) {
    Box(
        contentAlignment = Alignment.BottomCenter,
    ) {
        Box(
            modifier =
                Modifier
                    .padding(horizontal = 5.dp)
                    .padding(bottom = 7.dp)
                    .size(6.dp) // 设置指示器的大小
                    .background(if (isSelected) MaterialTheme.customScheme.colorLine else Color.Gray), // 设置指示器的颜色
        )
    }
}

/**
 * Lays out one walkthrough page: an optional top-left close icon, a tappable image filling the
 * free height, and a text block of at most 500dp under it.
 */
@Suppress("ktlint:standard:function-naming")
@Composable
private fun Page(
    showCloseButton: Boolean,
    onCloseButtonClick: () -> Unit,
    imagePainter: Painter,
    onImageClick: (() -> Unit)?,
    subTitle: String,
    header: String,
    body: String,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The close icon sits above the image column, so in the menu flow the image area loses
        // that icon's height.
        if (showCloseButton) {
            Box(
                modifier =
                    Modifier
                        .padding(start = 20.dp, top = 10.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                // Loaded as a bitmap resource rather than a painter, so this id has to point to a
                // bitmap image.
                Image(
                    bitmap = ImageBitmap.imageResource(MaterialTheme.customScheme.icn_close_large1),
                    contentDescription = null,
                    modifier =
                        Modifier
                            .width(24.dp)
                            .height(24.dp)
                            .clickable(
                                onClick = { onCloseButtonClick() },
                            ),
                )
            }
        }
        Column(
            modifier =
                Modifier
                    .fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the image whatever height the text column below leaves over.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = imagePainter,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .fillMaxSize()
                            .clickable(
                                enabled = onImageClick != null,
                                onClick = { onImageClick?.invoke() },
                            ),
                )
            }
            Column(
                modifier =
                    Modifier
                        .padding(start = 32.dp, end = 32.dp)
                        .fillMaxWidth()
                        .heightIn(max = 500.dp),
            ) {
                Subtitle1(subTitle, modifier = Modifier)
                Spacer(modifier = Modifier.height(8.dp))
                Header1(header, modifier = Modifier)
                Spacer(modifier = Modifier.height(8.dp))
                // maxLines of Int.MAX_VALUE means the line count never cuts the text. Ellipsis can
                // only appear if the 500dp cap on this column limits the height.
                Body1(
                    body,
                    modifier = Modifier,
                    maxLines = Int.MAX_VALUE,
                    overflow = TextOverflow.Ellipsis,
                )
                // Bottom gap that keeps the body text from meeting the indicator row below the
                // pager.
                Spacer(modifier = Modifier.height(20.dp))
            }
        }
    }
}
