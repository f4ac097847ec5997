/*
 * Shows a six-page walkthrough as a horizontal pager with a row of page dots and a Next or Done
 * control at the bottom, and reports screen and button events through FFPostHogTool. A single
 * PagerState is shared by the pager, the dots and the bottom controls, so every way of changing
 * page goes through it. Each move is launched as a coroutine on the screen's remembered scope and
 * passed to the scrollToNextPage, scrollToPage, scrollToFirstPage or notifyAndResetToFirstPage
 * helpers. Leaving the walkthrough rewinds the pager, then calls onBeforePage from the close
 * button or onFinish from Done.
 */
package screens.menu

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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import kotlinx.coroutines.launch
import screens.common.ButtonText
import styling.customScheme
import util.stringResource

/**
 * Takes onFinish, which defaults to a no-op and runs after Done on the last page, and
 * onBeforePage, which is required and runs when the close button is pressed.
 */
@Composable
fun ActivityRecordScreen(
    onFinish: () -> Unit = { },
    onBeforePage : () -> Unit,
) {
    // This list is not remembered, so it is rebuilt on every recomposition. Only the sixth page
    // sets clickImageToNextPage to false, so tapping the image there does nothing because
    // ActivityPageCamera receives null.
    val pages = listOf(
        PageData(
            MaterialTheme.customScheme.activityRecord01,
            R.string.activityrecord_wt_01_title,
            R.string.activityrecord_wt_01_subtitle,
            R.string.activityrecord_wt_01_desc,
            clickImageToNextPage = true,
        ),
        PageData(
            MaterialTheme.customScheme.activityRecord02,
            R.string.activityrecord_wt_02_title,
            R.string.activityrecord_wt_02_subtitle,
            R.string.activityrecord_wt_02_desc,
            clickImageToNextPage = true,
        ),
        PageData(
            MaterialTheme.customScheme.activityRecord03,
            R.string.activityrecord_wt_03_title,
            R.string.activityrecord_wt_03_subtitle,
            R.string.activityrecord_wt_03_desc,
            clickImageToNextPage = true,
        ),
        PageData(
            MaterialTheme.customScheme.activityRecord04,
            R.string.activityrecord_wt_04_title,
            R.string.activityrecord_wt_04_subtitle,
            R.string.activityrecord_wt_04_desc,
            clickImageToNextPage = true,
        ),
        PageData(
            MaterialTheme.customScheme.activityRecord05,
            R.string.activityrecord_wt_05_title,
            R.string.activityrecord_wt_05_subtitle,
            R.string.activityrecord_wt_05_desc,
            clickImageToNextPage = true,
        ),
        PageData(
            MaterialTheme.customScheme.activityRecord06,
            R.string.activityrecord_wt_06_title,
            R.string.activityrecord_wt_06_subtitle,
            R.string.activityrecord_wt_06_desc,
            clickImageToNextPage = false,
        )
    )
    val isSlide = remember { mutableStateOf(true) }
    val previousPageId = remember { mutableIntStateOf(0) }
    // The page count comes from a lambda that reads pages.size, so the pager always has exactly as
    // many pages as the list (six here).
    val pagerState = rememberPagerState(pageCount = { pages.size })
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { currentPage ->
            if (previousPageId.intValue < currentPage) {
                isSlide.value = true
            } else if (previousPageId.intValue > currentPage) {
                isSlide.value = false
            }
            previousPageId.intValue = currentPage
        }
    }
    val coroutineScope = rememberCoroutineScope()
    // Scrolling a pager suspends, so it is launched in rememberCoroutineScope. That scope is
    // cancelled when this composable leaves composition, which also stops any scroll still in
    // flight.
    val onNextClick: () -> Unit = { coroutineScope.launch { scrollToNextPage(pagerState) } }
    BackHandler(false){
        coroutineScope.launch { scrollToFirstPage(pagerState) }
        onBeforePage()
    }

    // This runs in the composable body rather than in an effect, so the screen event is sent on
    // each recomposition, not only when the page changes. Indices outside 0 to 5 send nothing.
    when (pagerState.currentPage) {
        0 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-1") }
        1 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-2") }
        2 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-3") }
        3 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-4") }
        4 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-5") }
        5 -> { FFPostHogTool.notifyScreen("menu-howToActivityRecord-6") }
    }

    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.customScheme.colorBg_1),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
            // weight(1f) gives the pager all the height left over after the fixed-height indicator
            // strip below it.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The position parameter indexes straight into pages, so it must stay below
                // pages.size, which pageCount guarantees.
                HorizontalPager(state = pagerState) { position ->
                    val page = pages[position]
                    // On close, the rewind to page 0 is only launched and is not awaited, so
                    // onBeforePage runs before the scroll has finished.
                    ActivityPageCamera(
                        onCloseButtonClick = {
                            coroutineScope.launch { scrollToFirstPage(pagerState) }
                            onBeforePage()
                        },
                        imagePainter = painterResource(page.imageResId),
                        onImageClick = if (page.clickImageToNextPage) onNextClick else null,
                        subTitle = stringResource(page.subtitleResId),
                        header = stringResource(page.headerResId),
                        body = stringResource(page.bodyResId),
                        bodyVice = when
                        {
                            // A zero resource id is treated as having no second body text and is
                            // never passed to stringResource. An empty string is passed in its
                            // place.
                            page.bodyViceResId != 0 -> stringResource(page.bodyViceResId)
                            else -> ""
                        },
                    )
                }
            }
            // The dots and the Next or Done control share this 25dp strip, with 36dp of padding
            // below it.
            Box(
                modifier = Modifier.padding(bottom = 36.dp).height(25.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // A tap on the dots reports a target index, and that index is scrolled to through
                // the same coroutine scope as the other controls.
                ActivityIndicators(pagerState.currentPage, pages.size) { page ->
                    coroutineScope.launch { scrollToPage(pagerState, page) }
                }
                Box(modifier = Modifier.fillMaxWidth().padding(end = 20.dp), contentAlignment = Alignment.BottomEnd) {
                    // The last page (index pages.size - 1, which is 5) shows the Done text. Every
                    // other page shows the next-arrow image.
                    if (pagerState.currentPage == pages.size - 1) {
                        // notifyAndResetToFirstPage is launched but not awaited, so onFinish is
                        // called in the same click before the pager has moved back.
                        ButtonText(
                            text = stringResource(R.string.quick_xhf1_12_done),
                            modifier = Modifier.clickable(
                                onClick = {
                                    coroutineScope.launch { notifyAndResetToFirstPage(pagerState) }
                                    onFinish()
                                    isSlide.value = false
                                },
                            ),
                            color = MaterialTheme.customScheme.colorSubtitleEng,
                        )
                    } else {
                        Image(
                            painter = painterResource(MaterialTheme.customScheme.nextt),
                            contentDescription = "Next Page",
                            modifier = Modifier.clickable(
                                onClick = {
                                    when (pagerState.currentPage) {
                                        0 -> {
                                            FFPostHogTool.notifyButton("menu-howToActivityRecord-1-002")
                                        }
                                        1 -> {
                                            FFPostHogTool.notifyButton("menu-howToActivityRecord-2-002")
                                        }
                                        2 -> {
                                            FFPostHogTool.notifyButton("menu-howToActivityRecord-3-002")
                                        }
                                        3 -> {
                                            FFPostHogTool.notifyButton("menu-howToActivityRecord-4-002")
                                        }
                                        4 -> {
                                            FFPostHogTool.notifyButton("menu-howToActivityRecord-5-002")
                                        }
                                    }
                                    onNextClick()
                                    isSlide.value = false
                                },
                            ).size(24.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one dot per page and lays invisible tap zones over them. A tap left of the current dot
 * steps back one page, and a tap right of it steps forward one page. The exact dot tapped is not
 * used.
 */
@Composable
private fun ActivityIndicators(currentPage: Int, maxPages: Int, onPageSelected: (Int) -> Unit) {
    // The same interaction source serves both tap zones. With indication set to null, neither zone
    // shows a ripple.
    val interactionSource = remember { MutableInteractionSource() }

    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            repeat(maxPages) { i ->
                ActivityIndicator(isSelected = i == currentPage)
            }
        }

        // Invisible tap areas left and right of the current indicator
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The weighted boxes at both ends split the leftover width equally, which centres the
            // tap zones the same way Arrangement.Center centres the dots.
            Box(Modifier.weight(1f))
            // The left zone is 15dp wide for each page before the current one. On page 0 it is 0dp
            // wide, and the currentPage > 0 check blocks any tap there anyway.
            Box(
                modifier = Modifier
                    .width(15.dp * currentPage)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            if (currentPage > 0) {
                                onPageSelected(currentPage - 1)
                            }
                        },
                    )
            )
            // This 15dp gap sits over the current dot, so tapping the current dot does nothing.
            Spacer(Modifier.width(15.dp))
            // The right zone's width is based on six pages. On page 0 it is 15dp × 5 = 75dp, and
            // on page 5 it is 0dp. The maxPages check stops any step past the last page.
            Box(
                modifier = Modifier
                    .width(15.dp * (6 - (currentPage + 1)))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                        onClick = {
                            if (currentPage < maxPages - 1) {
                                onPageSelected(currentPage + 1)
                            }
                        },
                    )
            )
            Box(Modifier.weight(1f))
        }
    }
}


/**
 * Draws one square dot, 6dp across with 5dp of padding on each side, so each dot takes 16dp of row
 * width. The current page uses colorGray_5 and all others use colorGray_2. Modifier.background
 * without a shape paints a rectangle.
 */
@Composable
private fun ActivityIndicator(isSelected: Boolean) {
    Box(contentAlignment = Alignment.BottomCenter) {
        Box(
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .padding(bottom = 7.dp)
                .size(6.dp)
                .background(if(isSelected) MaterialTheme.customScheme.colorGray_5 else MaterialTheme.customScheme.colorGray_2)
        )
    }
}

/**
 * Stacks the close button and the page body in a LazyColumn, so a long page scrolls vertically
 * inside its pager page.
 */
@Composable
private fun ActivityPageCamera(
    onCloseButtonClick: () -> Unit,
    imagePainter: Painter,
    onImageClick: (() -> Unit)?,
    subTitle: String,
    header: String,
    body: String,
    bodyVice: String,
) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // CloseButtonItem returns something that is then invoked with the item scope (this), so
        // its content is built in that scope.
        item { CloseButtonItem(onCloseButtonClick)(this) }
        // CameraPageItem takes its arguments in this positional order, with the nullable click
        // handler first, and its result is likewise invoked with the item scope.
        item {
            CameraPageItem(
                onImageClick,
                imagePainter,
                subTitle,
                header,
                body,
                bodyVice
            )(this)
        }
    }
}
