package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.utils.FFLog

import ua.hospes.lazygrid.LazyGridScope

import unnamed.ConnectViewModel

/**
 * Selection is tracked twice: flags on the model objects and the Compose state sets; both are
 * updated together.
 */
internal fun LazyGridScope.cameraBrowsingGridContent(
    mToolList: List<BitmapInfoSet>,
    itemHeight: Double,
    viewModel: ConnectViewModel,
    selectedImages: MutableState<Set<BitmapInfo>>,
    selectedGroups: MutableState<List<String>>,
    currentImageIn1: MutableState<BitmapInfo?>,
    showPreviewDetailScreen1: MutableState<Boolean>
) {
    val itemHeight1 = itemHeight
    val mToolList1 = mToolList
    val viewModel1 = viewModel
    val selectedImages1 = selectedImages
    val selectedGroups1 = selectedGroups
    val currentImageIn = currentImageIn1
    val showPreviewDetailScreen = showPreviewDetailScreen1
    for (element in mToolList1) {
        FFLog.d("common", "PreviewPhotoGridScreen: ${element.datetime}")
        // Sets with an empty datetime get no section, so their images never appear or become
        // selectable here.
        if (element.datetime.isNotEmpty()) {
            dateSection(
                date = element.datetime,
                itemHeight = itemHeight1,
                images = element.bitmaps,
                isDateItemAllSelect = selectedGroups1.value.contains(element.datetime),
                onDateCheckedChange = { isSelected ->
                    element.isSelected = isSelected

                    if (isSelected) {
                        val cur = selectedImages1.value
                        // Only images that are neither errored nor downloaded join the selection;
                        // the rest keep their current flag.
                        val targetList = element.bitmaps.filter {
                            !it.isError && !it.isDownloaded
                        }

                        targetList.forEach {
                            it.isSelected = true
                        }
                        // 把当前组要设置的图片插入选中环境
                        selectedImages1.value = cur + targetList

                    } else {
                        val cur = selectedImages1.value
                        // Deselection clears every image in the group, not just the selectable
                        // ones, and removes them all from the set.
                        element.bitmaps.forEach {
                            it.isSelected = false
                        }
                        // 把当前组要解除设置的图片从选中环境删除
                        selectedImages1.value = cur - element.bitmaps
                    }

                    // 处理分组选择发生改变
                    val groups = mToolList1.filter {
                        it.isSelected
                    }.map {
                        it.datetime
                    }

                    selectedGroups1.value = groups
                },
                onItemSelect = { index, isSelected ->
                    if (isSelected) {
                        val cur = selectedImages1.value
                        // 把要设置的图片插入选中环境
                        val targetImage = element.bitmaps[index].also {
                            it.isSelected = true
                        }
                        // The selection is a Set, so adding an image that is already selected
                        // leaves it unchanged.
                        selectedImages1.value = cur + targetImage
                    } else {
                        val cur = selectedImages1.value
                        // 把要解除设置的图片从选中环境删除
                        val targetImage = element.bitmaps[index].also {
                            it.isSelected = false
                        }
                        selectedImages1.value = cur - targetImage
                    }

                    // 刷新组件 isAllSelected 选中标记
                    element.isSelected = element.bitmaps.filter {
                        !it.isError && !it.isDownloaded
                    }.run {
                        // A group with no selectable images keeps whatever flag it already had, so
                        // the group box still toggles even when every image is errored or
                        // downloaded.
                        if (isEmpty()) {
                            element.isSelected
                        } else if (isNotEmpty() && all { it.isSelected }) {
                            true
                        } else {
                            false
                        }
                    }

                    // 处理分组选择发生改变
                    val groups = mToolList1.filter {
                        it.isSelected
                    }.map {
                        it.datetime
                    }

                    selectedGroups1.value = groups
                },
                onItemClicked = { info ->
                    currentImageIn.value = info
                    showPreviewDetailScreen.value = true
                },
                getImage = viewModel1::getImage,
                loadImage = viewModel1::loadImage,
                downloadThumbnail = viewModel1::downloadThumbnailAndUpdateInfo
            )
        }
    }
}
