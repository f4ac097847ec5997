package screens.top

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import screens.common.CustomCheckbox
import screens.common.CustomMovie
import util.GalleryType

@Composable
fun ImageItemSelect(
    image: Gallery,
    getThumbnail: (id: Any) -> ByteArray,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    onListItemClick: (item: Gallery) -> Unit = {},
) {
    // valueOf throws if gallery_type does not match a GalleryType constant.
    val galleryType = GalleryType.valueOf(image.gallery_type)
    val configuration = LocalConfiguration.current
    val smallestScreenWidthDp = configuration.smallestScreenWidthDp
    val screenWidthDp = configuration.screenWidthDp.dp
    val maxWidth =
        if (
            galleryType != GalleryType.TWO_IN_ONE_ALBUM
            && galleryType != GalleryType.ROLL_ALBUM
        ) 324.dp else 432.dp
    // On screens whose smallest width is at most 600dp, the width scales with the screen: 44%
    // normally and 66% for album types. For example, a 400dp screen gives 176dp or 264dp. Larger
    // screens use a fixed cap.
    val imageWidth =
        if (smallestScreenWidthDp <= 600) {
            if (
                galleryType != GalleryType.TWO_IN_ONE_ALBUM
                && galleryType != GalleryType.ROLL_ALBUM
            ) screenWidthDp * 0.44f else screenWidthDp * 0.66f
        } else maxWidth
    // The leftover width is split evenly so the image is centred. The overlays add this same
    // padding so they stay on the image's corners.
    val imageSidePadding = (screenWidthDp - imageWidth) / 2

    Box(contentAlignment = Alignment.TopStart) {
        image.apply {
            val thumb = getThumbnail(gallery_id)
            // If the thumbnail bytes cannot be decoded, nothing is drawn for this item, including
            // the checkbox.
            val bmp =
                BitmapFactory.decodeByteArray(thumb, 0, thumb.size) ?:
                return@Box

            Image(
                bitmap = bmp.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(
                        start = imageSidePadding,
                        top = 16.dp,
                        end = imageSidePadding,
                        bottom = 16.dp
                    )
                    .clickable {
                        onListItemClick(image)
                    },
                contentScale = ContentScale.FillWidth
            )

            // Any format other than JPEG gets the movie badge.
            if (gallery_format != "image/jpeg") {
                CustomMovie(
                    Modifier
                        .align(Alignment.BottomEnd)
                        .padding(
                            end = 6.dp + imageSidePadding,
                            bottom = 20.dp
                        ),
                    30.dp
                )
            }

            CustomCheckbox(
                checked = isChecked,
                onCheckedChange = onCheckedChange,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = 6.dp + imageSidePadding,
                        top = 20.dp,
                    )
            )
        }
    }
}

/**
 * The position is relative to the viewport, because offset is measured from the start of the
 * list's viewport.
 */
fun LazyListItemInfo.toIntRect(viewportSize: Int): IntRect = IntRect(
    left = 0,
    top = offset,
    right = viewportSize,
    bottom = offset + size,
)

/**
 * Hit-tests by vertical extent only, since each rectangle spans the full viewport width. It
 * returns null if no visible item contains the point or if the item's key is not an Int.
 */
fun LazyListState.listItemKeyAtPosition(position: Offset): Int? =
    layoutInfo.visibleItemsInfo.firstOrNull { itemInfo ->
        itemInfo.toIntRect(layoutInfo.viewportSize.width).contains(
            IntOffset(x = position.x.roundToInt(), y = position.y.roundToInt()),
        )
    }?.key as? Int

fun Modifier.photoGridDragHandler(
    lazyListState: LazyListState,
    selectedGalleries: SnapshotStateList<Gallery>,
    autoScrollSpeed: MutableState<Float>,
    autoScrollThreshold: Float,
    allGalleries: List<Gallery>,
    scrollSpeedFactor: Float = 5f,
): Modifier = pointerInput(Unit) {
    var dragStartKey: Int? = null
    var oldSelectedGalleries: List<Gallery> = emptyList()
    var selectedKey = -1

    detectDragGesturesAfterLongPress(
        onDragStart = { offset: Offset ->
            val key =
                lazyListState.listItemKeyAtPosition(offset) ?:
                return@detectDragGesturesAfterLongPress
            dragStartKey = key
            oldSelectedGalleries = selectedGalleries.toList()
            val galleryIndex = allGalleries.indexOfFirst { it.gallery_id == key }
            if (galleryIndex == selectedKey) return@detectDragGesturesAfterLongPress

            val selectedIndex = selectedGalleries.indexOfFirst { it.gallery_id == key }
            if (selectedIndex >= 0) {
                selectedGalleries.removeAt(selectedIndex)
            }

            val isAllSelected =
                (0..galleryIndex).all { index ->
                    val galleryId = allGalleries.getOrNull(index)?.gallery_id
                    selectedGalleries.any { selected -> selected.gallery_id == galleryId }
                }

            if (isAllSelected) {
                // In that case the pressed item becomes the boundary and everything before it is
                // deselected.
                selectedKey = galleryIndex
                for (index in 0 until galleryIndex) {
                    val unselectingGallery = allGalleries[index]
                    val selectedIndex = selectedGalleries.indexOfFirst { it.gallery_id == unselectingGallery.gallery_id }
                    if (selectedIndex >= 0) {
                        selectedGalleries.removeAt(selectedIndex)
                    }
                }
            } else {
                selectedKey = if (selectedKey == galleryIndex) {
                    // Pressing the same index again extends the range by one so that the pressed
                    // item is included. Otherwise only the items before it are selected.
                    galleryIndex + 1
                } else {
                    galleryIndex
                }
                for (index in 0 until selectedKey) {
                    val selectingGallery = allGalleries[index]
                    val isSelected = selectedGalleries.any { it.gallery_id == selectingGallery.gallery_id }
                    if (!isSelected) {
                        selectedGalleries.add(selectingGallery)
                    }
                }
            }
        },
        onDrag = onDrag@{ change: PointerInputChange, _ ->
            if (dragStartKey == null) return@onDrag
            // While the pointer is within autoScrollThreshold of the top or bottom edge, the speed
            // is the overshoot times scrollSpeedFactor, negative near the top and positive near
            // the bottom. For example, threshold 100 and y = 40 gives (40 - 100) * 5 = -300.
            // Anywhere else it resets to 0.
            autoScrollSpeed.value =
                when {
                    change.position.y < autoScrollThreshold ->
                        (change.position.y - autoScrollThreshold) * scrollSpeedFactor

                    change.position.y > lazyListState.layoutInfo.viewportSize.height - autoScrollThreshold ->
                        (change.position.y - (lazyListState.layoutInfo.viewportSize.height - autoScrollThreshold)) * scrollSpeedFactor

                    else ->
                        0f
                }
            val currentDraggingItemKey =
               lazyListState.listItemKeyAtPosition(change.position) ?:
               return@onDrag

            // selectedKey holds a position in allGalleries, not a gallery_id, even though list
            // items are looked up by key.
            val newSelectedKey = allGalleries.indexOfFirst { it.gallery_id == currentDraggingItemKey }
            // Moves inside the same item are ignored, so each item crossed rebuilds the selection
            // once rather than on every pointer event.
            if (newSelectedKey == selectedKey) return@onDrag

            selectedKey = newSelectedKey

            // Start with the initial selection state
            val newSelectedGalleries = oldSelectedGalleries.toMutableList()
            val initialDragStartKeyIndex = allGalleries.indexOfFirst { it.gallery_id == dragStartKey }
            val isInitialDragStartKeyIndexSelected =
                oldSelectedGalleries.any { it.gallery_id == dragStartKey }

            fun select() {
                // Add items from the drag start to the new key
                if (selectedKey >= initialDragStartKeyIndex) {
                    val keyIndices = mutableSetOf<Int>()
                    val indices =
                        if (
                            selectedKey == initialDragStartKeyIndex
                            && isInitialDragStartKeyIndexSelected
                        ) {
                            // Over the start item itself, an item that was already selected keeps
                            // everything up to and including itself. An unselected one keeps only
                            // the items before it.
                            0 until (initialDragStartKeyIndex + 1)
                        } else if (
                            selectedKey == initialDragStartKeyIndex
                            && !isInitialDragStartKeyIndexSelected
                        ) {
                            0 until initialDragStartKeyIndex
                        } else if (selectedKey > initialDragStartKeyIndex) {
                            // Add everything in between
                            initialDragStartKeyIndex until selectedKey
                        } else {
                            emptyList()
                        }
                    indices.forEach { index ->
                        val selectingGallery = allGalleries[index]
                        keyIndices.add(selectingGallery.gallery_id)
                        val isSelected = newSelectedGalleries.any { it.gallery_id == selectingGallery.gallery_id }
                        if (!isSelected) {
                            newSelectedGalleries.add(selectingGallery)
                        }
                    }
                    // Removes every gallery, including ones selected before the drag, whose id is
                    // not in the range just walked. For example, start index 3 and pointer at
                    // index 5 leaves only indices 3 and 4 selected.
                    newSelectedGalleries.removeAll { it.gallery_id !in keyIndices }
                }
            }

            fun unselect() {
                // Remove items after the drag-start to selection key
                if (
                    (selectedKey < initialDragStartKeyIndex)
                    && isInitialDragStartKeyIndexSelected
                ) {
                    // remove everything between the drag-start and the key
                    val indices =
                        (selectedKey + 1)..<(initialDragStartKeyIndex + 1)
                    indices.forEach { index ->
                        val unselectingGallery = allGalleries[index]
                        val selectedIndex =
                            oldSelectedGalleries.indexOfFirst { it.gallery_id == unselectingGallery.gallery_id }
                        if (selectedIndex >= 0) {
                            // Only items that were in the drag-start snapshot are removed. The
                            // removal relies on Gallery equality, not on gallery_id.
                            newSelectedGalleries.remove(unselectingGallery)
                        }
                    }
                } else if (
                    selectedKey < initialDragStartKeyIndex
                    && !isInitialDragStartKeyIndexSelected
                ) {
                    // If we switch directions or move the selection keys around the drag-start key
                    // make sure we keep the drag-start key in the same selection state as originally
                    val indices = 0 until initialDragStartKeyIndex
                    indices.forEach { index ->
                        val selectingGallery = allGalleries[index]
                        val isSelected = newSelectedGalleries.any { it.gallery_id == selectingGallery.gallery_id }
                        if (!isSelected) {
                            newSelectedGalleries.add(selectingGallery)
                        }
                    }
                } else if (
                    selectedKey > initialDragStartKeyIndex
                    && isInitialDragStartKeyIndexSelected
                ) {
                    // remove everything between the drag-start and the selection key
                    val indices = (initialDragStartKeyIndex + 1)..selectedKey
                    indices.forEach { index ->
                        val unselectingGallery = allGalleries[index]
                        val selectedIndex =
                            oldSelectedGalleries.indexOfFirst { it.gallery_id == unselectingGallery.gallery_id }
                        if (selectedIndex >= 0) {
                            newSelectedGalleries.remove(unselectingGallery)
                        }
                    }
                }
            }

            // unselect runs before select, and select then removes every gallery outside the range
            // it just added. When select applies, the result is only that range.
            unselect()
            select()

            // The list is cleared and refilled in place rather than replaced, so anything
            // observing the SnapshotStateList sees the new contents.
            selectedGalleries.apply {
                clear()
                addAll(newSelectedGalleries)
            }
        },
        onDragEnd = {
            dragStartKey = null

            CoroutineScope(Dispatchers.Main).launch {
                autoScrollSpeed.value = 0f
            }
        },
        onDragCancel = {
            dragStartKey = null

            CoroutineScope(Dispatchers.Main).launch {
                autoScrollSpeed.value = 0f
            }
        }
    )
}
