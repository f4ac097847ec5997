/*
 * Shows a twelve-page swipeable guide to the camera, with an image, subtitle, header and body text
 * on each page, plus a row of page dots and a next or done control at the bottom.
 * HowToUseCameraScreen owns the pager state and gives it to HorizontalPager, Indicators and the
 * bottom buttons, so swiping, tapping the image, tapping beside a dot or tapping next all move the
 * same state. Each page's content is drawn by PageCamera. The isSlide and previousPageId holders
 * are shared with PageSlideCollector, which receives every currentPage change. Leaving the guide
 * goes through onFinish or onBeforePage.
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
 * onFinish is called from the done button on the last page; onBeforePage is called from the system
 * back handler and from the close button callback built by PageChangeAction. Both default to doing
 * nothing.
 */
@Composable
fun HowToUseCameraScreen(
    onFinish: () -> Unit = {},
    onBeforePage: () -> Unit = {}
){
    // The list order sets the page order, and its size of 12 sets both the pager's page count and
    // the number of dots. This list is built again on each recomposition, and only the last entry
    // turns off tap-to-advance on the image.
    val pageList = listOf(
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage01,
            R.string.quick_xhf1_01_title,
            R.string.quick_xhf1_01_subtitle,
            R.string.quick_xhf1_01_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage02,
            R.string.quick_xhf1_02_title,
            R.string.quick_xhf1_02_subtitle,
            R.string.quick_xhf1_02_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage03,
            R.string.quick_xhf1_03_title,
            R.string.quick_xhf1_03_subtitle,
            R.string.quick_xhf1_03_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage04,
            R.string.quick_xhf1_04_title,
            R.string.quick_xhf1_04_subtitle,
            R.string.quick_xhf1_04_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage05,
            R.string.quick_xhf1_05_title,
            R.string.quick_xhf1_05_subtitle,
            R.string.quick_xhf1_05_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage06,
            R.string.quick_xhf1_06_title,
            R.string.quick_xhf1_06_subtitle,
            R.string.quick_xhf1_06_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage07,
            R.string.quick_xhf1_07_title,
            R.string.quick_xhf1_07_subtitle,
            R.string.quick_xhf1_07_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage08,
            R.string.quick_xhf1_08_title,
            R.string.quick_xhf1_08_subtitle,
            R.string.quick_xhf1_08_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage09,
            R.string.quick_xhf1_09_title,
            R.string.quick_xhf1_09_subtitle,
            R.string.quick_xhf1_09_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage10,
            R.string.quick_xhf1_10_title,
            R.string.quick_xhf1_10_subtitle,
            R.string.quick_xhf1_10_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage11,
            R.string.quick_xhf1_11_title,
            R.string.quick_xhf1_11_subtitle,
            R.string.quick_xhf1_11_desc,
            clickImageToNextPage = true
        ),
        PageDataCamera(
            MaterialTheme.customScheme.cameraUsage12,
            R.string.quick_xhf1_12_title,
            R.string.quick_xhf1_12_subtitle,
            R.string.quick_xhf1_12_desc,
            clickImageToNextPage = false
        )

    )
    // Starts as true and is set to false by the next and done buttons. The same holder object is
    // passed to PageSlideCollector, so those writes reach it.
    val isSlide = remember { mutableStateOf(true) }

    // Starts at page 0 and is handed only to PageSlideCollector; nothing else in this function
    // reads or writes it.
    val previousPageId = remember { mutableIntStateOf(0) }
    // The pageCount lambda reads pageList.size, so adding or removing a PageDataCamera entry
    // changes the page count with no other edit here.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { pageList.size })
    // Keyed on pagerState, so the collection starts once and restarts only if a different pager
    // state object is passed. snapshotFlow emits the starting page 0 first, then a value each time
    // currentPage changes.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect(PageSlideCollector(pagerState, isSlide, previousPageId))
    }
    // Scroll animations are suspend calls, so every page change started by a click or by back is
    // launched in this scope.
    val coroutineScope = rememberCoroutineScope()

    // Targets one page past the current one. Callers only offer it where a next page exists: the
    // image tap on the first 11 pages and the next arrow, which is hidden on the last page.
    val scrollToNextPage: () -> Unit = {
        coroutineScope.launch {
            pagerState.animateScrollToPage(pagerState.currentPage + 1)
        }
    }

    // Back is handled here and never reaches the system. scrollToFirstPage runs in a coroutine, while
    // onBeforePage runs at once, before that coroutine finishes.
    BackHandler {
        coroutineScope.launch {
            scrollToFirstPage(pagerState)
        }
        onBeforePage()
    }
    // This runs during composition, not in an effect, so it repeats each time this function
    // recomposes while the same page is shown. Index 0 maps to the suffix 01, up to index 11
    // mapping to 12.
    when (pagerState.currentPage) {
        0 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-01")
        1 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-02")
        2 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-03")
        3 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-04")
        4 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-05")
        5 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-06")
        6 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-07")
        7 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-08")
        8 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-09")
        9 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-10")
        10 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-11")
        11 -> FFPostHogTool.notifyScreen("menu_howToUseXHalfCamera-12")

    }

    Column(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.customScheme.colorBg_1),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the pager all the height the indicator strip below does not take.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // The page lambda receives an index from 0 to 11 and uses it to look up the
                // matching entry in pageList.
                HorizontalPager(
                    state = pagerState
                ) { page ->
                    PageCamera(
                        onCloseButtonClick = {
                            PageChangeAction(pagerState, onBeforePage, coroutineScope)()
                        },
                        imagePainter = painterResource(pageList[page].imageResId),
                        onImageClick = if (pageList[page].clickImageToNextPage) scrollToNextPage else null,
                        subTitle = stringResource(pageList[page].subtitleResId),
                        header = stringResource(pageList[page].headerResId),
                        body = stringResource(pageList[page].bodyResId),
                        bodyVice = if (pageList[page].bodyViceResId != 0) {stringResource(pageList[page].bodyViceResId)} else {""},
                    )
                }
            }
            // The dots and the next or done control are stacked in this box, 25dp high and 36dp
            // above the bottom edge.
            Box(
                modifier = Modifier
                    .padding(bottom = 36.dp)
                    .height(25.dp),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Tapping beside a dot gives a target index, which is animated to in a coroutine
                // just like the next arrow.
                Indicators(pagerState.currentPage, pageList.size) { index ->
                    coroutineScope.launch {
                        pagerState.animateScrollToPage(index)
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 20.dp),
                    contentAlignment = Alignment.BottomEnd
                ) {
                    // On the last page (index 11 of 12) the arrow is swapped for the done text.
                    if (pagerState.currentPage == pageList.size - 1) {
                        ButtonText(
                            stringResource(R.string.quick_xhf1_12_done),
                            modifier = Modifier.clickable {
                                // ScrollToFirstPageAfterNotify runs in the coroutine, while onFinish and the isSlide
                                // update run straight away. So onFinish fires before ScrollToFirstPageAfterNotify
                                // completes.
                                coroutineScope.launch {
                                    ScrollToFirstPageAfterNotify(pagerState)(this)
                                }
                                onFinish()
                                // Marks this page change as button driven, not a swipe, so
                                // PageSlideCollector can tell the two apart.
                                isSlide.value = false
                            },
                            MaterialTheme.customScheme.colorSubtitleEng
                        )
                    } else {
                        // The arrow image resource comes from the theme's nextt field, so it can
                        // change with the colour scheme.
                        val painterNextPage = painterResource(MaterialTheme.customScheme.nextt)
                        Image(
                            painter = painterNextPage,
                            contentDescription = "Next Page",
                            modifier = Modifier
                                .clickable {
                                    // There is no branch for index 11, because this arrow is never
                                    // shown on the last page.
                                    when (pagerState.currentPage) {
                                        0 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-01-002")
                                        1 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-02-002")
                                        2 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-03-002")
                                        3 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-04-002")
                                        4 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-05-002")
                                        5 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-06-002")
                                        6 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-07-002")
                                        7 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-08-002")
                                        8 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-09-002")
                                        9 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-10-002")
                                        10 -> FFPostHogTool.notifyButton("menu_howToUseXHalfCamera-11-002")
                                    }
                                    // scrollToNextPage only launches the animation, so the isSlide
                                    // write on the next line happens before currentPage actually
                                    // changes.
                                    scrollToNextPage()
                                    isSlide.value = false
                                }
                                .size(24.dp)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws one dot per page and places two invisible tap zones over them that step one page back or
 * forward. maxPages sets the dot count, but the tap zone widths are worked out from a fixed 12.
 */
@Composable
private fun Indicators(
    currentPage: Int,
    maxPages: Int,
    onPageSelected: (Int) -> Unit
) {
    // One interaction source is shared by both tap zones; with indication set to null neither one
    // shows a ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Box(
        Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            // Only the dot whose index equals currentPage gets the selected colour.
            repeat(maxPages) { index ->
                Indicator(
                    isSelected = index == currentPage
                )
            }
        }

        // Invisible tap areas left and right of the current dot step one page back or forward.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The weighted boxes at either end split the spare width equally, which centres the
            // three middle pieces.
            Box(Modifier.weight(1f))
            // Its width grows by 15dp for each page before the current one. On page 3 it is 45dp,
            // the spacer is 15dp and the right zone is 15 × (12 − 4) = 120dp, so the block is
            // 180dp in total on every page and stays centred.
            Box(
                modifier = Modifier
                    .width(15.dp * currentPage)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        // On page 0 this zone has zero width, and this check also stops it from
                        // asking for page −1.
                        if (currentPage > 0) {
                            onPageSelected(currentPage - 1)
                        }
                    }
            )
            // This 15dp gap sits over the current dot, so tapping there does nothing.
            Spacer(modifier = Modifier.width(15.dp))
            // This zone is 15dp for each page after the current one, counted against 12. On the
            // last page its width is 0.
            Box(
                modifier = Modifier
                    .width(15.dp * (12 - (currentPage + 1)))
                    .clickable(
                        interactionSource = interactionSource,
                        indication = null,
                    ) {
                        // This guard stops a request past the last index.
                        if (currentPage < maxPages - 1) {
                            onPageSelected(currentPage + 1)
                        }
                    }
            )
            Box(Modifier.weight(1f))
        }
    }
}

/**
 * Draws a single square page dot, coloured by whether its page is the current one.
 */
@Composable
private fun Indicator(
    isSelected: Boolean
) {
    // Colour is the only difference between the current dot and the others; size and spacing are
    // the same.
    val color = if (isSelected) MaterialTheme.customScheme.colorGray_5
    else MaterialTheme.customScheme.colorGray_2
    Box(
        Modifier,
        contentAlignment = Alignment.BottomCenter
    ) {
        // The 6dp square with 5dp padding on each side takes 16dp of width per dot, and the 7dp
        // bottom padding lifts it off the bottom of the strip.
        Box(
            Modifier
                .padding(horizontal = 5.dp)
                .padding(bottom = 7.dp)
                .size(6.dp)
                .background(color)
        )
    }
}

/**
 * Lays out one guide page as a vertical list with a close-button row above the image-and-text
 * block. The list scrolls vertically for long text, while the pager around it handles horizontal
 * swipes. A null onImageClick is passed on unchanged, which is how the last page turns off
 * tap-to-advance.
 */
@Composable
private fun PageCamera(
    onCloseButtonClick: () -> Unit,
    imagePainter: Painter,
    onImageClick: (() -> Unit)?,
    subTitle: String,
    header: String,
    body: String,
    bodyVice: String,
) {
    // fillMaxSize lets the list take the whole page area, so scrolling happens inside the page and
    // not across the screen.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize(),
    ) {
        // The close row is the first item, so it scrolls away with the content and is not pinned.
        item { CloseButtonItem(onCloseButtonClick)(this) }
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
