/*
 * Extension functions on Events that change stored camera records through dataRepository and, for
 * two of them, publish the result to screen state. Each one runs its work inside screenCoroutine.
 * resetFilters and setCameraFilter rewrite the filter settings of the camera returned by
 * getLastCamera. setCameras inserts or refreshes a paired camera, keyed by serial number.
 * deleteCameraById removes a camera and republishes the list. Only setCameraFilter and
 * deleteCameraById call updateScreen, on CameraBrowsingState and CameraListState respectively;
 * resetFilters and setCameras change storage only.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camera

import com.elsadex.x_half.shared.datalayer.functions.deleteCameraById
import com.elsadex.x_half.shared.datalayer.functions.getAllCameraList
import com.elsadex.x_half.shared.datalayer.functions.getImageList
import com.elsadex.x_half.shared.datalayer.functions.getLastCamera
import com.elsadex.x_half.shared.datalayer.functions.setCamera
import com.elsadex.x_half.shared.datalayer.functions.setCameraFilter
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing.CameraBrowsingState
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Camera
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Writes a filter-reset copy of the last camera back through setCameraFilter. If getLastCamera
 * returns null, nothing is written and only a warning is logged.
 */
fun Events.resetFilters() {
    screenCoroutine {
        // The read and the write both run on the IO dispatcher inside the screen coroutine.
        // setCameraFilter below calls the same repository functions without switching dispatcher.
        withContext(Dispatchers.IO) {
            dataRepository.getLastCamera()?.let {
                // Keeps identity, pairing data and filter_mark/filter_scale, but disables the
                // filter, clears its dates and folders and zeroes date capture and every
                // protect/image type/file type field.
                dataRepository.setCameraFilter(Camera(
                    camera_name = it.camera_name,
                    camera_ssid = it.camera_ssid,
                    camera_wifi_state = it.camera_wifi_state,
                    camera_bt_state = it.camera_bt_state,
                    camera_thubnail = it.camera_thubnail,
                    camera_create_date = it.camera_create_date,
                    filter_enabled = false,
                    filter_start_date = "",
                    filter_end_date = "",
                    filter_date_capture = 0,
                    filter_mark = it.filter_mark,
                    filter_scale = it.filter_scale,
                    filter_folders = "",
                    filter_protected = 0,
                    filter_exceptProtected = 0,
                    filter_imageType_single = 0,
                    filter_imageType_two_in_one = 0,
                    filter_imageType_roll_movie = 0,
                    filter_fileType_jpeg = 0,
                    filter_fileType_mp4 = 0,
                    filter_fileType_mov = 0,
                    serial_number = it.serial_number,
                    y_number = it.y_number,
                    fw_version = it.fw_version,
                    pairing_date_time = it.pairing_date_time,
                    model_name = it.model_name,
                    is_security_required = it.is_security_required,
                    inscription_serial_number = it.inscription_serial_number
                ))

            } ?: FFLog.w(
                "CameraEvents", "resetFilters(), camera list is empty, lastCamera is  null!"
            )
        }
    }
}

/**
 * Stores the given filter first and only then rereads the last camera. The screen therefore shows
 * what storage returns rather than the argument. isLoading is set to true at the start and is not
 * set back by this function.
 */
fun Events.setCameraFilter(camera: Camera) {
    screenCoroutine {
        FFLog.d("setCameraFilter", "setCameraFilter")
        updateScreen<CameraBrowsingState> { state ->
            state.copy(isLoading = true)
        }
        dataRepository.setCameraFilter(camera)

        // Rereading after the write picks up whatever setCameraFilter stored. For example, the
        // repository may return the record with fields that the argument did not carry.
        dataRepository.getLastCamera()?.let {
            updateScreen<CameraBrowsingState> { state ->
                state.copy(
                    camera = it
                )
            }
        } ?: run {
            // With no last camera in storage, the screen falls back to the camera that was passed
            // in, so the UI still reflects the requested filter.
            updateScreen<CameraBrowsingState> { state ->
                state.copy(
                    camera = camera
                )
            }
            FFLog.w(
                "CameraEvents", "setCameraFilter(), camera list is empty, lastCamera is  null!"
            )
        }
        // Called with the argument camera, not the reread one. Its return value is not used here.
        dataRepository.getImageList(camera)
    }
}
/**
 * Builds the Camera record for one pairing and stores it with setCamera. When needed, it first
 * makes room by deleting a stored camera, so the steps run in the order lookup, build, optional
 * delete, store.
 */
fun Events.setCameras(cameraName: String, serialNumber: String, yNumber: String, fwVersion: String, pairingDateTime: Int, modelName: String, isSecurityRequired: Boolean, inscriptionSerialNumber: String) {
    screenCoroutine {
        // A camera already stored under this serial number keeps its stored name, Y number and model name
        val cameraList = dataRepository.getAllCameraList()

        // Matching is by serial_number only. If several stored cameras share the serial, the first
        // one in list order supplies the kept fields.
        val cameraFound = cameraList.firstOrNull { it.serial_number == serialNumber }

        // Both branches reset wifi and bt state to 1, clear thumbnail, ssid, create date and
        // filter_enabled, and set date capture, mark and scale to 1, so stored values for those
        // are overwritten on every pairing.
        val cam =  if (cameraFound == null) {
            // New serial number, so every identity and pairing field comes straight from the
            // arguments.
            Camera(
                camera_name = cameraName,
                camera_ssid = "",
                camera_wifi_state = 1,
                camera_bt_state = 1,
                camera_thubnail = ByteArray(0),
                camera_create_date = "",
                filter_enabled = false,
                filter_start_date = "",
                filter_end_date = "",
                filter_date_capture = 1,
                filter_mark = 1,
                filter_scale = 1,
                filter_folders = "",
                filter_protected = 0,
                filter_exceptProtected = 0,
                filter_imageType_single = 0,
                filter_imageType_two_in_one = 0,
                filter_imageType_roll_movie = 0,
                filter_fileType_jpeg = 0,
                filter_fileType_mp4 = 0,
                filter_fileType_mov = 0,
                serial_number = serialNumber,
                y_number = yNumber,
                fw_version = fwVersion,
                pairing_date_time = pairingDateTime,
                model_name = modelName,
                is_security_required = isSecurityRequired,
                inscription_serial_number =  inscriptionSerialNumber
            )
        } else {
            // only firmware version, pairing time, security flag and inscription serial are refreshed
            Camera(
                camera_name = cameraFound.camera_name ,
                camera_ssid =  "",
                camera_wifi_state = 1,
                camera_bt_state = 1,
                camera_thubnail = ByteArray(0),
                camera_create_date = "",
                filter_enabled = false,
                filter_start_date = "",
                filter_end_date = "",
                filter_date_capture = 1,
                filter_mark = 1,
                filter_scale = 1,
                filter_folders = "",
                filter_protected = 0,
                filter_exceptProtected = 0,
                filter_imageType_single = 0,
                filter_imageType_two_in_one = 0,
                filter_imageType_roll_movie = 0,
                filter_fileType_jpeg = 0,
                filter_fileType_mp4 = 0,
                filter_fileType_mov = 0,
                serial_number = cameraFound.serial_number,
                y_number = cameraFound.y_number,
                fw_version = fwVersion,
                pairing_date_time = pairingDateTime,
                model_name = cameraFound.model_name,
                is_security_required = isSecurityRequired,
                inscription_serial_number =  inscriptionSerialNumber
            )
        }
        // Example: stored serials A, B, C, D. Pairing E deletes A, the first in list order, then
        // stores E. Pairing C deletes nothing and stores C over its existing entry. Eviction needs
        // the size to be exactly 4, so a list of 3 or of 5 is never trimmed here. containsSerial
        // gives the same answer as cameraFound != null.
        val hasExactlyFour = cameraList.size == 4
        val containsSerial = cameraList.any { it.serial_number == serialNumber }

        // a new camera on a full list replaces the first stored one
        if (hasExactlyFour && !containsSerial) {
            // With two arguments this resolves to the imported datalayer deleteCameraById, not the
            // one-argument Events extension below. It runs in this coroutine before setCamera and
            // does not touch CameraListState.
            deleteCameraById(dataRepository, cameraList.first().serial_number)
        }
        dataRepository.setCamera(cam)
    }
}


/**
 * Wraps the datalayer delete for the camera list screen, passing id as the serial number to
 * remove.
 */
fun Events.deleteCameraById(id: String) {
    screenCoroutine {
        // Runs before the reread on the next line, so updatedCameraList no longer contains the
        // deleted camera.
        deleteCameraById(dataRepository, id)
        val updatedCameraList = dataRepository.getAllCameraList()
        // The list is reread after deletion so the screen shows what storage now holds; isLoading
        // is set to true, not cleared, and isDeleted closes the unpair screen.
        updateScreen<CameraListState> { state ->
            state.copy(isDeleted = true, isLoading = true,
                cameraList = updatedCameraList
            )
        }
    }
}
