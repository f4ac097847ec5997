package screens.bars

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.elsadex.x_half.DKMPApp
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.x_half.shared.viewmodel.Navigation
import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier
import com.elsadex.x_half.shared.viewmodel.screens.Screen
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.returnFirstRow
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumTopListScreen
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.returnGalleryTopFirstItem
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryTopListScreen

import kotlinx.coroutines.delay

import screens.common.Body2

import styling.customScheme

import util.stringResource

/**
 * Draws a two-tab bottom bar for the TopPhotoList and TopAlbumList screens. While the flag set by
 * the lifecycle observer is true, it also adds 1 about once a second to a counter in localSettings
 * for whichever tab isGalleryTopScreen marks. The caller passes each tab's first visible item
 * index, so a tap on the tab that is already selected can either refresh that list or scroll it
 * back.
 */
@Composable
fun Navigation.Level1BottomBar(selectedTab: ScreenIdentifier, navigate: (Screen, Any?) -> Unit, mFirstVisibleItemIndexGallery: Int,
                               mFirstVisibleItemIndexAlbum: Int) {
    // ギャラリートップ画面かを判定
    val isGalleryTopScreen = remember { mutableStateOf(selectedTab.screen.asString == "TopPhotoList")}
    // ライフサイクルを取得する
    val lifecycleOwner = LocalLifecycleOwner.current
    // ライフサイクルの状態を格納する
    val lifecycleState = remember { mutableStateOf(false) }
    // ライフサイクルを監視する
    DisposableEffect(lifecycleOwner) {
        // Only two events are handled: ON_START starts the per-second counting loop below, and
        // ON_DESTROY stops it and sends both accumulated counters to
        // FFPostHogTool.xhalfTerminatePostHog.
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // Setting the flag to true changes the LaunchedEffect key, so a fresh counting
                // coroutine starts.
                Lifecycle.Event.ON_START -> {
                    // 画面がフォアグラウンドになった時の処理
                    lifecycleState.value = true
                }

                // The counters are read here, after all counting has happened, so the values
                // passed on include every second counted up to destroy.
                Lifecycle.Event.ON_DESTROY -> {
                    // 画面が破棄された時の処理
                    lifecycleState.value = false
                    // PostHogの計測を終了する
                    FFPostHogTool.xhalfTerminatePostHog(
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopGallery,
                        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopAlbum)

                    // 正常にアプリを終了する
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.isSafeExitProcess = true
                }
                else -> {
                }
            }
        }


        // Adding an observer to a lifecycle that is already started replays the missed events, so
        // ON_START still arrives when this bar is composed after the screen became visible.
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, keeps an old lifecycle
        // from writing into this composition's state.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    // 1秒ごとの処理
    LaunchedEffect(lifecycleState.value) {
        //アクティブならtrue
        if (lifecycleState.value) {

            // 1秒待機
            delay(1000)
            // The loop ends in two ways: by the check below, or by the effect being cancelled when
            // lifecycleState.value changes or the bar leaves composition. A new key value then
            // starts a new loop.
            while (true) {

                // カウントアップ
                if(isGalleryTopScreen.value) {
                    // The counter that grows follows isGalleryTopScreen, which the tab taps set.
                    // It is not re-read from selectedTab after the first composition.
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopGallery += 1
                } else {
                    FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localSettings.liveTimeForTopAlbum += 1
                }

                // ループ終了判定
                if (!lifecycleState.value) {
                    // The check runs after the increment, so one more second can be added after
                    // the flag turns false, unless cancellation has already stopped the coroutine
                    // at delay.
                    return@LaunchedEffect
                }

                // 1秒待機
                delay(1000)
            }
        }
    }
    // Stacks a gradient strip above the tab row.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 画面下部にグラデーションをかける
        val gradientColors = listOf(
            MaterialTheme.customScheme.colorBottomGradient_1,
            MaterialTheme.customScheme.colorBottomGradient_2
        )
        // The gradient ends at 150 pixels while the box is 60dp tall, so how much of it shows
        // depends on screen density.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(colors = gradientColors, 0.0F, 150.0F)
                )
                .height(60.dp))

        // Both tab columns use weight 1f, so each takes half of the row's width.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.customScheme.colorBg_1)
        ) {
            // Gallery tab. Which branch a tap takes depends on the current screen and on
            // mFirstVisibleItemIndexGallery.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // Example: on TopPhotoList with index 0 the list is refreshed; with index
                        // 5 it returns to the first item. From TopAlbumList, any index takes the
                        // last branch.
                        if(mFirstVisibleItemIndexGallery == 0 && selectedTab.screen == Screen.TopPhotoList) {
                            events.updateGalleryTopListScreen()
                        } else if(mFirstVisibleItemIndexGallery > 0 && selectedTab.screen == Screen.TopPhotoList) {
                            // 第一行目まで戻る
                            events.returnGalleryTopFirstItem()
                        } else {
                            // Moves the counter to the gallery side before navigating, so seconds
                            // counted from now on go to liveTimeForTopGallery.
                            isGalleryTopScreen.value = true
                            events.dataRepository.localSettings.startPageGallery = true
                            // Set to 1 on every tab switch, before navigate is called.
                            DKMPApp.InternetConnectivityState.count = 1
                            navigate.invoke(Screen.TopPhotoList, null)
                        }

                    }
            ) {
                // The indicator keeps its height and padding even when its width is 0, so both
                // labels sit at the same height whether or not their tab is selected.
                Image(
                    painterResource(MaterialTheme.customScheme.bottom),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .width(if((selectedTab.screen == Screen.TopPhotoList)) 220.dp else 0.dp)
                        .height(4.dp)
                )
                // The label uses colorPrimary only while its own tab is selected, and colorText_2
                // otherwise.
                Body2(
                    stringResource(R.string.galbum_top_01),
                    Modifier.padding(top = 15.dp, bottom = 10.dp),
                    if(selectedTab.screen == Screen.TopPhotoList)
                        MaterialTheme.customScheme.colorPrimary
                    else MaterialTheme.customScheme.colorText_2
                )
            }
            // Album tab. It mirrors the gallery tab, using mFirstVisibleItemIndexAlbum and
            // TopAlbumList.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .weight(1f)
                    .clickable {
                        // The index is only checked when TopAlbumList is already selected. From
                        // TopPhotoList, any index leads to navigation.
                        if(mFirstVisibleItemIndexAlbum == 0 && selectedTab.screen == Screen.TopAlbumList) {
                            events.updateAlbumTopListScreen()
                        } else if(mFirstVisibleItemIndexAlbum > 0 && selectedTab.screen == Screen.TopAlbumList) {
                            // 第一行目まで戻る
                            events.returnFirstRow()
                        } else {
                            // Moves the counting to liveTimeForTopAlbum and stores false in
                            // startPageGallery.
                            isGalleryTopScreen.value = false
                            events.dataRepository.localSettings.startPageGallery = false
                            DKMPApp.InternetConnectivityState.count = 1
                            navigate.invoke(Screen.TopAlbumList, null)
                        }
                    }) {

                // The 220dp selection indicator, collapsed to zero width when this tab is not
                // selected.
                Image(
                    painterResource(MaterialTheme.customScheme.bottom),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(top = 2.dp)
                        .width(if(selectedTab.screen == Screen.TopAlbumList) 220.dp else 0.dp)
                        .height(4.dp)
                )

                // The album label is tinted by the same selected-tab rule as the gallery label.
                Body2(
                    stringResource(R.string.galbum_top_02),
                    Modifier.padding(top = 15.dp, bottom = 10.dp),
                    if(selectedTab.screen == Screen.TopAlbumList)
                        MaterialTheme.customScheme.colorPrimary
                    else MaterialTheme.customScheme.colorText_2
                )
            }
        }
    }
}
