/*
 * Adds one date section to a lazy grid for each image group with a non-empty date, and connects
 * that section's callbacks to shared Compose state. Group and image checkboxes change the mutable
 * isSelected flags on groups and images. They then rewrite selectedImages and rebuild
 * selectedGroups from those flags, so the flags and the two states must stay in step. Tapping an
 * image stores it and raises the preview-detail flag, and image fetching is handed to the view
 * model.
 */
package screens.connection

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.model.BitmapInfo
import com.elsadex.x_half.shared.model.BitmapInfoSet
import com.elsadex.x_half.shared.utils.FFLog

import ua.hospes.lazygrid.LazyGridScope

import unnamed.ConnectViewModel

internal fun LazyGridScope.cameraBrowsingGridContent(
    mToolList: List<BitmapInfoSet>,
    itemHeight: Double,
    viewModel: ConnectViewModel,
    selectedImages: MutableState<Set<BitmapInfo>>,
    selectedGroups: MutableState<List<String>>,
    currentImageIn: MutableState<BitmapInfo?>,
    showPreviewDetailScreen: MutableState<Boolean>
) {
    for (element in mToolList) {
        FFLog.d("common", "PreviewPhotoGridScreen: ${element.datetime}")
        // Groups with an empty datetime get no section, so their images can't be shown or selected
        // here.
        if (element.datetime.isNotEmpty()) {
            dateSection(
                date = element.datetime,
                itemHeight = itemHeight,
                images = element.bitmaps,
                isDateItemAllSelect = selectedGroups.value.contains(element.datetime),
                onDateCheckedChange = { isSelected ->
                    element.isSelected = isSelected

                    if (isSelected) {
                        val cur = selectedImages.value
                        // A group select skips errored or already-downloaded images, and because
                        // selectedImages is a Set, images already in it are not added twice.
                        val targetList = element.bitmaps.filter {
                            !it.isError && !it.isDownloaded
                        }

                        targetList.forEach {
                            it.isSelected = true
                        }
                        // 把当前组要设置的图片插入选中环境
                        selectedImages.value = cur + targetList

                    } else {
                        // Deselecting clears every image in the group, including errored or
                        // downloaded ones that a group select never added.
                        val cur = selectedImages.value
                        element.bitmaps.forEach {
                            it.isSelected = false
                        }
                        // 把当前组要解除设置的图片从选中环境删除
                        selectedImages.value = cur - element.bitmaps
                    }

                    // 处理分组选择发生改变
                    val groups = mToolList.filter {
                        // The group list is rebuilt from every group's flag, in mToolList order,
                        // rather than patched, so it always matches all the flags.
                        it.isSelected
                    }.map {
                        it.datetime
                    }

                    selectedGroups.value = groups
                },
                onItemSelect = { index, isSelected ->
                    if (isSelected) {
                        val cur = selectedImages.value
                        // 把要设置的图片插入选中环境
                        val targetImage = element.bitmaps[index].also {
                            it.isSelected = true
                        }
                        selectedImages.value = cur + targetImage
                    } else {
                        val cur = selectedImages.value
                        // 把要解除设置的图片从选中环境删除
                        val targetImage = element.bitmaps[index].also {
                            it.isSelected = false
                        }
                        selectedImages.value = cur - targetImage
                    }

                    // 刷新组件 isAllSelected 选中标记
                    element.isSelected = element.bitmaps.filter {
                        !it.isError && !it.isDownloaded
                    }.run {
                        // With no selectable image, the flag is kept; otherwise it is true only
                        // when all selectable images are selected. Example: with two selectable
                        // images, ticking one gives false and ticking the second gives true.
                        if (isEmpty()) {
                            element.isSelected
                        } else if (isNotEmpty() && all { it.isSelected }) {
                            true
                        } else {
                            false
                        }
                    }

                    // 处理分组选择发生改变
                    val groups = mToolList.filter {
                        it.isSelected
                    }.map {
                        it.datetime
                    }

                    selectedGroups.value = groups
                },
                onItemClicked = { info ->
                    currentImageIn.value = info
                    showPreviewDetailScreen.value = true
                },
                getImage = viewModel::getImage,
                loadImage = viewModel::loadImage,
                downloadThumbnail = viewModel::downloadThumbnailAndUpdateInfo
            )
        }
    }
}
