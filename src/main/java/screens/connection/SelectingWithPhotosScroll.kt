/*
 * Scrolls the grid back toward the photo last viewed, once, after returning from the picture
 * detail screen. It runs only when the stored settings flags allow it and the user is not
 * scrolling. It clears the return flag, then converts the detail screen's index into a grid
 * position. It animates scrollAnimatable to that position over 2 seconds, and on each frame also
 * jumps the grid itself to the item just before it.
 */
package screens.connection

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableState

import com.dokar.pinchzoomgrid.PinchZoomGridScope
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.selectingWithPhotosScroll(
    isFirstScroll: Boolean,
    images: List<Gallery>,
    indexList: List<Int>,
    filmCount: Int,
    scrollAnimatable: Animatable<Float, AnimationVector1D>,
    isUserScroll: MutableState<Boolean>,
    thisPinchZoomGridLayout: PinchZoomGridScope,
) {
    // All four must hold: isSameIndex false, first scroll, no user scroll, and a pending return
    // from detail.
    if (!FFSdkWrapperAndroidManager.kmp.navigation
            .events
            .dataRepository.localSettings.isSameIndex &&
        isFirstScroll &&
        !isUserScroll.value &&
        FFSdkWrapperAndroidManager.kmp.navigation
            .events
            .dataRepository.localSettings.isBackFromPictureDetail
    ) {
        // The flag is cleared before the index is validated, so a later call skips the restore
        // even when this one finds no matching image.
        FFSdkWrapperAndroidManager.kmp.navigation
            .events
            .dataRepository.localSettings.isBackFromPictureDetail = false
        // 确保 currentIndex 在 images 的有效范围内

            val currentIndexFromDetail =
                FFSdkWrapperAndroidManager.kmp.navigation
                    .events
                    .dataRepository.localSettings.filmCurrentIndexFromDetail
            // A negative stored index skips the scroll silently, with no log.
            if (currentIndexFromDetail >= 0) {
                // The detail index counts from the end of images. With 10 images, index 0 picks
                // the last one. Its gallery_film_index is then located in indexList: filmCount 20
                // with indexOf 5 gives 15.
                val currentIndex =
                    images
                        .reversed()
                        .getOrNull(currentIndexFromDetail)
                        ?.gallery_film_index
                        ?.let {
                            // A film index missing from indexList gives -1, making the result
                            // filmCount + 1.
                            val indexOf = indexList.indexOf(it)
                            filmCount - indexOf
                        }
                // This is null when the index is beyond images or the gallery_film_index is null.
                if (currentIndex != null) {
                    scrollAnimatable.animateTo(
                        targetValue = currentIndex.toFloat(),
                        animationSpec =
                            tween(
                                durationMillis = 2000,
                                easing = FastOutSlowInEasing,
                            ),
                        block = {
                            // 动画过程中，若用户未手动滚动，则将网格滚动到目标项之前一项
                            if (currentIndex > 6 && !isUserScroll.value) {
                                // The block is not a suspend lambda, so each frame launches its
                                // own coroutine to call the suspending scrollToItem.
                                launch {
                                    thisPinchZoomGridLayout.gridState.scrollToItem(currentIndex - 1)
                                }
                            }
                        },
                    )
                } else {
                    FFLog.d("FilmDetailScreen", "currentIndex $currentIndexFromDetail  out of bounds for images.size ${images.size}")
                }
            }
        }
    }
