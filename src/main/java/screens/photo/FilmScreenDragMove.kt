/*
 * Handles drag moves over a lazy grid of albums, doing two jobs per pointer event. It sets an
 * auto-scroll speed from how close the pointer is to the top or bottom edge. It also toggles album
 * selection as the pointer crosses albums. All drag state lives in shared holders passed in: Ref
 * boxes for the start key and the last hovered key and index, and a MutableState for the speed.
 * Whoever else holds them reads the same values. Selecting an album also selects every gallery
 * whose gallery_albumId matches it.
 */
package screens.photo

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import kotlin.jvm.internal.Ref
import ua.hospes.lazygrid.LazyGridState

/**
 * Implementing Function2 lets an instance be passed wherever a (PointerInputChange, Offset) ->
 * Unit drag callback is expected.
 */
internal class FilmScreenDragMove(initialKey:Ref.ObjectRef<Int?>,lazyListState:LazyGridState,autoScrollSpeed:MutableState<Float>,autoScrollThreshold:Float,scrollSpeedFactor:Float,currentKey:Ref.ObjectRef<Int?>,allAlbum:List<Album>,lastIndexLocal:Ref.IntRef,selectAlbumList:SnapshotStateList<Album>,selectedImages:SnapshotStateList<Gallery>,allGalleries:List<Gallery>)
    : Function2<PointerInputChange, Offset, Unit> {
    private val lazyListState: LazyGridState = lazyListState
    private val autoScrollSpeed: MutableState<Float> = autoScrollSpeed
    private val initialKey: Ref.ObjectRef<Int?> = initialKey
    private val autoScrollThreshold: Float = autoScrollThreshold
    private val scrollSpeedFactor: Float = scrollSpeedFactor
    private val allAlbum: List<Album> = allAlbum
    private val allGalleries: List<Gallery> = allGalleries
    private val selectAlbumList: SnapshotStateList<Album> = selectAlbumList
    private val selectedImages: SnapshotStateList<Gallery> = selectedImages
    private val currentKey: Ref.ObjectRef<Int?> = currentKey
    private val lastIndexLocal: Ref.IntRef = lastIndexLocal

    override fun invoke(change: PointerInputChange, offset: Offset) {

        // Nothing happens unless a drag start key was recorded; this handler only reacts after the
        // gesture has begun on an item.
        if (initialKey.element != null) {
            // Positions are measured from the grid's top, so the bottom distance uses the viewport
            // height. A pointer dragged below the grid gives a negative distance and a speed above
            // threshold / factor.
            val viewportHeight = lazyListState.layoutInfo.viewportSize.height
            val distanceFromBottom = viewportHeight - change.position.y
            val distanceFromTop = change.position.y
            // The bottom band is checked first. If the viewport is shorter than twice the
            // threshold, so that both bands overlap, the list scrolls down.
            autoScrollSpeed.value = when {
                distanceFromBottom < autoScrollThreshold -> (autoScrollThreshold - distanceFromBottom) / scrollSpeedFactor
                // Speed is the distance into the edge band divided by scrollSpeedFactor, negative
                // near the top to scroll up; e.g. threshold 100, pointer 40 from bottom, factor 10
                // gives 6.
                distanceFromTop < autoScrollThreshold -> -(autoScrollThreshold - distanceFromTop) / scrollSpeedFactor
                else -> 0f
            }

            // Toggles selection of the albums passed over while dragging, along with their images
            val hoveredKey = listItemKeyAtPosition(lazyListState, change.position)
            // A null key, with the pointer over no item, still leaves the speed set but changes no
            // selection or stored key.
            if (hoveredKey != null) {

                // Work runs only when the pointer enters a different item, so each album toggles
                // once per crossing, not on every move event.
                if (hoveredKey != currentKey.element) {
                    // Keys are matched against Album.id, and -1 means the hovered key is not an
                    // album in allAlbum.
                    val newIndex = allAlbum.indexOfFirst { it.id == hoveredKey }
                    val oldIndex = allAlbum.indexOfFirst { it.id == currentKey.element }
                    val initialindex = allAlbum.indexOfFirst { it.id == initialKey.element }


                    if (newIndex != -1) {
                        // Moving forward toggles every album after the previous one up to the
                        // hovered one, so a fast drag skips none; moving back toggles only the
                        // hovered album. If currentKey is not found, oldIndex is -1 and the range
                        // starts at index 0.
                        val range = if (oldIndex < newIndex) {
                            // For example, moving from album index 2 to index 5 toggles indices 3,
                            // 4 and 5. Moving from 5 back to 3 toggles only 3, so 4 stays as it
                            // was.
                            allAlbum.subList(
                                oldIndex+1,
                                newIndex + 1
                            )
                        } else {
                            allAlbum.subList(
                                newIndex ,
                                newIndex + 1
                            )
                        }

                        // The album where the drag started is never toggled here, so passing back
                        // over it cannot undo its selection.
                        range.filter {
                            it.id != initialKey.element
                        }.forEach {item ->
                            if (!selectAlbumList.contains(item)) {
                                // An album already in the selection when crossed is removed
                                // instead, so dragging back over albums clears them one at a time.
                                selectAlbumList.add(item)
                                // Each album's images are added or removed together with it,
                                // matched by gallery_albumId against album_id.
                                val image=allGalleries.filter {
                                    it.gallery_albumId==item.album_id }
                                selectedImages.addAll(image)
                            }else {
                                selectAlbumList.remove(item)
                                val image=allGalleries.filter {
                                    it.gallery_albumId==item.album_id }
                                // removeAll with the set removes every matching gallery, including
                                // ones selected on their own before the drag.
                                selectedImages.removeAll(image.toSet())
                            }
                        }
                    }
                    // Updated even when the hovered key is not an album, so lastIndexLocal can
                    // become -1.
                    currentKey.element = hoveredKey
                    lastIndexLocal.element = newIndex

                }

            }
        }
    }
}
