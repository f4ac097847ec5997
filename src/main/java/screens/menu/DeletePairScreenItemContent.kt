/*
 * Renders one row of a lazy indexed camera list, looking up the camera at the given index and
 * drawing an Item for it. The row's flags come from comparing that camera with shared state: its
 * serial number against the stored delete id, and its name against the connected camera's name.
 * Pressing delete on a row copies that camera's serial number, name, model, firmware version and
 * security flag into the shared holders, which the delete action later reads. The changed bitmask
 * lets Compose skip the row when its inputs are known to be unchanged.
 */
package screens.menu

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

import com.elsadex.x_half.shared.viewmodel.screens.camera.CameraListState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

class DeletePairScreenItemContent(
    private val items: List<Camera>,
    private val cameraListState: CameraListState,
    private val connectedName: String,
    private val isConnect: Boolean,
    private val deleteId: MutableState<String>,
    private val deleteCameraName: MutableState<String>,
    private val modelName: MutableState<String>,
    private val deleteCameraVersion: MutableState<String>,
    private val isSecurityRequired: MutableState<Boolean>,
    private val selectItem: MutableState<String>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        // Skip recomposition when neither the scope nor the index has changed.
        if (changed and 0x0000000E == 0) {
            dirty = dirty or if (composer.changed(scope)) 0x00000004 else 0x00000002
        }
        if (changed and 0x00000070 == 0) {
            dirty = dirty or if (composer.changed(index)) 0x00000020 else 0x00000010
        }
        // Skipping needs the mask to equal 0x92, so besides the two "unchanged" bits 0x02 and 0x10
        // it needs bit 0x80, which only the caller's changed value can supply; for example changed
        // 0x80 with both unchanged gives dirty 0x92 and skips.
        if (dirty and 0x000002DB == 0x00000092 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(
                -1091073711,
                dirty,
                -1,
                "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:183)"
            )
        }
        // The index must lie within items; an out-of-range index throws before anything is drawn.
        val item: Camera = this.items[index]
        // isLastItem is true for every row except the one at the state list's last index, so with
        // three cameras rows 0 and 1 get true and row 2 gets false; the size and last index come
        // from cameraListState, not from items.
        Item(
            isDelete = item.serial_number == getDeleteId(this.deleteId),
            title = item.camera_name,
            isLastItem = this.cameraListState.cameraList.lastIndex != index,
            activeCamera = this.connectedName == item.camera_name,
            onDeleteClick = object : Function1<String, Unit> {
                // The argument passed to the click goes into selectItem, while every other holder
                // takes its value from this row's camera.
                override operator fun invoke(it: String) {
                    setDeleteId(deleteId, item.serial_number)
                    setDeleteCameraName(deleteCameraName, item.camera_name)
                    setModelName(modelName, item.model_name)
                    setDeleteCameraVersion(deleteCameraVersion, item.fw_version)
                    setIsSecurityRequired(isSecurityRequired, item.is_security_required)
                    setSelectItem(selectItem, it)
                }
            },
            isConnect = this.isConnect,
            listSize = this.cameraListState.cameraList.size,
            composer = composer,
            `$changed` = 0,
            `$changed1` = 0x00000000
        )
        // The trace is closed only if tracing is still active, matching the start call above.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
