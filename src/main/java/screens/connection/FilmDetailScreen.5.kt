/*
 * Builds a Compose film-roll detail screen and the helpers it uses. FilmDetailScreen runs a
 * one-time local update, routes the back press, sizes grid cells from the screen width, groups the
 * images into date buckets and sets up a pager. It then fills the top-level scopeItem list step by
 * step, on the shared coroutine scope, whenever the lazy list reaches its end. TopAppBar,
 * DateSelectorText, hideKeyboard, the colour lists and the icon frame lists are standalone pieces.
 * scopeItem and coroutine live at top level, so every caller shares them.
 */
package screens.connection

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elsadex.x_half.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import screens.common.ButtonTextNormal
import styling.getCustomScheme
import util.stringResource

const val COLUMNS = 3

@Composable
fun FilmDetailScreen(
    fontFamily: FontFamily,
    filmList:MutableList<Imageinfo>,
    currentRoll: MutableState<Int>,
    cat: MutableIntState,
    onBackClick:()->Unit,
    shareClick:(()->Unit),
    startSelect: (() -> Unit),
    selectstate: Boolean,
    seleclist:SnapshotStateList<Imageinfo>,
    updateRoll: ((Int,(()->Unit)?)->Unit),
    onSettingSyncThumbClick: (()->Unit),
    inputName:String,
    updateRollName:((Int,String)->Unit),
    rollInfo: Roll,
    localSyncNow: (()->Unit),
    localRGBClick:(()->Unit),
    isStandard: Boolean
) {

    val context= LocalContext.current
    val lazyState = rememberLazyListState()

    // Keyed on Unit, so updateLocal runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        updateLocal()
    }

    val fixList = remember { mutableStateListOf<Imageinfo>() }

    // While selection mode is on, the back press goes to startSelect instead of leaving the
    // screen.
    BackHandler {
        if(selectstate) startSelect() else
        { onBackClick() }
    }


    val configuration = LocalConfiguration.current
    //图片尺寸
    val imageSize = remember(configuration){
        // Takes the screen width, removes 32dp and two 16dp margins, then splits the rest into
        // three cells: a 392dp screen gives (392-32-32)/3 ≈ 109.3dp. The value is recomputed only
        // when the configuration changes.
        mutableStateOf((configuration.screenWidthDp.dp-32.dp-(16*2).dp)/3f)
    }

    LaunchedEffect(Unit) {
        Log.e("lgq","filmlist: "+filmList)
    }


        //整理groupedfilmlist
        val groupList = flatGroupDateOf(filmList.toList())
    // groupList is not remembered, so it is regrouped on every recomposition.
    Log.e("lgq","groupedfilmlist: "+groupList)
        //pagerstate
        val pagerState = rememberPagerState(
            pageCount = {
                PAGE_COUNT
            },
            initialPage = filmList.size - 1
        )


    // Restarts whenever the end-of-list flag changes. Away from the end, scopeItem is reset to the
    // full result of getCountShowInRoll. At the end, and only if the counts differ, a job appends
    // one item every 100 ms, each time at index scopeItem's current size. It checks the count
    // before each append, so the list stops growing once it matches filmList. For example,
    // starting at 10 items, it runs DEFAULT_LOADING_ONCE + 10 steps and appends indices 10, 11 and
    // so on. The job runs on the shared scope, so a restart of this effect does not cancel it.
    LaunchedEffect(lazyState.isScrolledToTheEnd) {
        if(!lazyState.isScrolledToTheEnd){
            scopeItem.value = getCountShowInRoll(filmList.toList()).toMutableStateList()
        }
        else{
            if(scopeItem.value.count()!=filmList.size)
                coroutine.launch{
                    repeat(DEFAULT_LOADING_ONCE+scopeItem.value.count()){
                        delay(100)
                        if(scopeItem.value.count()!=filmList.size)
                            scopeItem.value += getCountShowInRoll(filmList.toList())[scopeItem.value.count()]
                    }
                }

        }
    }






}

@Composable
fun TopAppBar(
    onBackClick: () -> Unit,
    startSelect: () -> Unit,
    onFixClick: () -> Unit,
    filmList: MutableList<Imageinfo>){
    // The back icon always shows. The two action buttons appear only when filmList has items.
    Row(
        modifier = Modifier.height(52.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {

        Box {
            Image(
                painter = painterResource(MaterialTheme.getCustomScheme().back_two),
                modifier = Modifier
                    .padding(start = 20.dp)
                    .size(40.dp)
                    .clickable {
                        onBackClick()
                    },
                contentDescription = null,
            )
        }

        if (filmList.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Spacer(modifier = Modifier.weight(2f))
                ButtonTextNormal(
                    stringResource(id = R.string.galbum_film_detail_2in1),
                    modifier = Modifier
                        .padding(end = 20.dp)
                        .clickable {
                            onFixClick()
                        },
                )
                ButtonTextNormal(
                    stringResource(id = R.string.galbum_film_detail_select),
                    modifier = Modifier
                        .padding(end = 22.dp)
                        .alpha(if (filmList.isEmpty()) 0.6f else 1f)
                        .clickable(enabled = filmList.isNotEmpty()) {
                            startSelect()
                        },
                )

        }
    }

}
}

/**
 * Used as the pager's page count, which makes the number of pages effectively unbounded.
 */
const val PAGE_COUNT = Int.MAX_VALUE

/**
 * Each list holds two Compose colours. bottomSheet repeats one colour, so drawing it as a gradient
 * gives a flat fill.
 */
object Color{
    val shadow = arrayListOf(
        androidx.compose.ui.graphics.Color(0xFFC0C0C0), androidx.compose.ui.graphics.Color(0xFFD7DCDA)
    )

    val bottomSheet = arrayListOf(
        androidx.compose.ui.graphics.Color(0xFFFAFAFA), androidx.compose.ui.graphics.Color(0xFFFAFAFA)
    )

}

/**
 * Acts only when the context is an Activity. It prefers the focused view, then searches the decor
 * view for focus, and does nothing if no view holds focus.
 */
fun hideKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (context is Activity) {
        var view: View? = context.currentFocus
        if (view == null) {
            view = context.window.decorView.rootView.findFocus()
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}

/**
 * A top-level Main-dispatcher scope, so jobs launched here outlive the composable that starts
 * them.
 */
val coroutine = CoroutineScope(Dispatchers.Main)

/**
 * Shared list of the items currently shown. FilmDetailScreen's end-of-list effect replaces it and
 * appends to it.
 */
val scopeItem: MutableState<MutableList<Imageinfo>> = mutableStateOf( mutableListOf())

@Composable
fun DateSelectorText(text: String, showIcon: Boolean, expanded: Boolean){
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        BasicText(
            text = text,
            style = TextStyle(
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 1.2.sp,
                color = getCustomScheme(Theme.colorScheme).text,
                textAlign = TextAlign.End
            )
        )
        // Uses iconList index 1 when expanded and index 6 when collapsed.
        if(showIcon){
            Image(
                painter = painterResource(id = if(expanded) iconList[1] else iconList[6]),
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    }
}

/**
 * Groups the images under four date labels, keeping their input order within each group. It then
 * orders the groups Today, Yesterday, Recent, Other, and labels with no images do not appear. For
 * dates today, old and today, it returns [("Today",[a,c]),("Other",[b])].
 */
fun flatGroupDateOf(input: List<Imageinfo>):List<Pair<String, List<Imageinfo>>>{
    return input.groupBy{
        when(it.date.DateOf().getGroupDateOf()){
            GroupDate.TODAY -> "Today"
            GroupDate.YESTERDAY -> "Yesterday"
            GroupDate.RECENT -> "Recent"
            GroupDate.OTHER -> "Other"
        }
    }.toList().sortedByDescending{



        // groupBy never yields an empty group, so size-1 is always a valid index. Every member of
        // a group shares one bucket, so using the last one gives that group's rank.
        when(it.second[it.second.size-1].date.DateOf().getGroupDateOf()){
            GroupDate.TODAY -> 3
            GroupDate.YESTERDAY -> 2
            GroupDate.RECENT -> 1
            GroupDate.OTHER -> 0
        }
    }
}

/**
 * Seven frames indexed 0 to 6: six identical frames, then the blink frame last.
 */
internal val bottomImg = arrayListOf(
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_100px,
    Icons.Bottom.bottomIcon_blink_100px,
)

/**
 * Seven frames in order of their suffix, 0 to 6.
 */
internal val rgbHalfToNormal = arrayListOf(
    Icons.RgbRoll.rgb_half_to_normal_0,
    Icons.RgbRoll.rgb_half_to_normal_1,
    Icons.RgbRoll.rgb_half_to_normal_2,
    Icons.RgbRoll.rgb_half_to_normal_3,
    Icons.RgbRoll.rgb_half_to_normal_4,
    Icons.RgbRoll.rgb_half_to_normal_5,
    Icons.RgbRoll.rgb_half_to_normal_6,
)

/**
 * Same seven-frame layout as rgbHalfToNormal, with the normal_to_half frames.
 */
internal val rgbNormalToHalf = arrayListOf(
    Icons.RgbRoll.rgb_normal_to_half_0,
    Icons.RgbRoll.rgb_normal_to_half_1,
    Icons.RgbRoll.rgb_normal_to_half_2,
    Icons.RgbRoll.rgb_normal_to_half_3,
    Icons.RgbRoll.rgb_normal_to_half_4,
    Icons.RgbRoll.rgb_normal_to_half_5,
    Icons.RgbRoll.rgb_normal_to_half_6,
)
