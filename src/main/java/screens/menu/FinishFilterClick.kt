/*
 * Builds the finished filter for a camera from the screen's filter states, then decides what
 * happens next. act reports the click to PostHog and copies every non-filter field from the given
 * camera. It fills the filter fields from the MutableStates and compares the result with the
 * original. A changed camera goes to onFinishClick, and an unchanged one only calls onBeforePage.
 */
package screens.menu

import androidx.compose.runtime.MutableState
import com.elsadex.x_half.shared.utils.FFPostHogTool
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera

/**
 * 篩選完成。
 *
 * 行為：組合本次篩選條件成新 Camera，isFilter 為是否有任一條件生效；
 *  - 條件與原始 camera 完全相同（結構比較）→ 直接回上頁
 *  - 有變更→ onFinishClick(更新後 camera)
 */
class FinishFilterClick(
    private val camera: Camera,
    private val onFinishClick: (Camera) -> Unit,
    private val onBeforePage: () -> Unit,
    private val dateChoose: MutableState<Boolean>,
    private val checkedFolder: MutableState<String>,
    private val protectedImage: MutableState<Boolean>,
    private val exceptForProtection: MutableState<Boolean>,
    private val isSingle: MutableState<Boolean>,
    private val isTwoInOne: MutableState<Boolean>,
    private val isRollMovie: MutableState<Boolean>,
    private val isJpeg: MutableState<Boolean>,
    private val isMp4: MutableState<Boolean>,
    private val isMov: MutableState<Boolean>,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
) : () -> Unit {

    override fun invoke() {
        act()
    }

    private fun act() {
        // The click is reported before the camera is built, so it is logged whichever branch
        // follows.
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-002")

        // filter_enabled is true when any switch is on or checkedFolder is not empty. The dates
        // come from startDate and endDate only while dateChoose is on. Otherwise the camera's old
        // dates are kept, so turning the date filter off still leaves the old range stored, with
        // filter_date_capture set to 0. Each boolean becomes 1 or 0, and filter_mark and
        // filter_scale are copied unchanged.
        val newCamera = Camera(
            camera_name               = camera.camera_name,
            camera_ssid               = camera.camera_ssid,
            camera_wifi_state         = camera.camera_wifi_state,
            camera_bt_state           = camera.camera_bt_state,
            camera_thubnail           = camera.camera_thubnail,
            camera_create_date        = camera.camera_create_date,
            filter_enabled            =
                dateChoose.value ||
                checkedFolder.value.isNotEmpty() ||
                protectedImage.value ||
                exceptForProtection.value ||
                isSingle.value ||
                isTwoInOne.value ||
                isRollMovie.value ||
                isJpeg.value ||
                isMp4.value ||
                isMov.value,
            filter_start_date         = if (dateChoose.value) startDate.value else camera.filter_start_date,
            filter_end_date           = if (dateChoose.value) endDate.value else camera.filter_end_date,
            filter_date_capture       = if (dateChoose.value) 1 else 0,
            filter_mark               = camera.filter_mark,
            filter_scale              = camera.filter_scale,
            filter_folders            = checkedFolder.value,
            filter_protected          = if (protectedImage.value) 1 else 0,
            filter_exceptProtected    = if (exceptForProtection.value) 1 else 0,
            filter_imageType_single   = if (isSingle.value) 1 else 0,
            filter_imageType_two_in_one = if (isTwoInOne.value) 1 else 0,
            filter_imageType_roll_movie = if (isRollMovie.value) 1 else 0,
            filter_fileType_jpeg      = if (isJpeg.value) 1 else 0,
            filter_fileType_mp4       = if (isMp4.value) 1 else 0,
            filter_fileType_mov       = if (isMov.value) 1 else 0,
            serial_number             = camera.serial_number,
            y_number                  = camera.y_number,
            fw_version                = camera.fw_version,
            pairing_date_time         = camera.pairing_date_time,
            model_name                = camera.model_name,
            is_security_required      = camera.is_security_required,
            inscription_serial_number = camera.inscription_serial_number,
        )

        // The path depends on Camera's equals. If it compares fields, then applying the same
        // switches, folders and dates as before gives an equal camera, and no update is sent.
        if (newCamera != camera) {
            onFinishClick(newCamera)
        } else {
            // Nothing changed, so the only action is to go back.
            onBeforePage()
        }
    }
}
