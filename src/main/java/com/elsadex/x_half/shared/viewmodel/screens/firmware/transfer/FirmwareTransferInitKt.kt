/*
 * Builds the setup for the firmware transfer screen: a loading state to start with, plus a step
 * that looks up the firmware update record stored in the local database for the connected device's
 * name. If that firmware is already downloaded, the state is marked as finished and needing a WLAN
 * connection. Otherwise a download starts, and its callbacks write progress, response code and
 * failure flags into the state. Every state change uses the same lookup: walk the navigation
 * levels from the highest key down, take the first whose stored state is a FirmwareTransferState,
 * replace it with a modified copy and stop. If no level holds such a state, the change is dropped
 * without error.
 */
package com.elsadex.x_half.shared.viewmodel.screens.firmware.transfer

import com.elsadex.x_half.shared.datalayer.functions.getConnectDeviceName
import com.elsadex.x_half.shared.datalayer.functions.isFirmwareDownloaded
import com.elsadex.x_half.shared.datalayer.functions.startDownloadFirmware
import com.elsadex.x_half.shared.datalayer.sources.firmware.DownLoadInfo
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.StateManager
import com.elsadex.x_half.shared.viewmodel.screens.CallOnInitValues
import com.elsadex.x_half.shared.viewmodel.screens.ScreenInitSettings
import com.elsadex.xhalf.shared.datalayer.sources.localdb.fw.getFWUpdateInfo

/**
 * The third argument is the init step; it reads and writes screenStatesMap through the lookup
 * described above rather than holding a reference to one state object.
 */
fun StateManager.initFirmwareTransfer(): ScreenInitSettings { return ScreenInitSettings(
    "FirmwareTransfer",
    { FirmwareTransferState(isLoading = true) },
    {
        // Only the already-downloaded branch sets this to true; the final update at the end of the
        // init step publishes it in every case.
        var downloaded = false
        val deviceSerial = dataRepository.getConnectDeviceName()
        // Null when the database has no update record for this device name; then both branches are
        // skipped and only the final update runs, writing isDownloaded = false.
        val downloadedFWInfo =
            getFWUpdateInfo(dataRepository.localDb, deviceSerial)
        if (downloadedFWInfo != null) {
            // The check is keyed on the record's URL, so a stored file for the same URL counts as
            // downloaded whatever the record's version.
            if (dataRepository.isFirmwareDownloaded(
                    downloadedFWInfo.url
                )
            ) {
                downloaded = true
                // For example, with level keys 0, 1 and 2, where level 2 holds another screen's
                // state and level 1 holds a FirmwareTransferState, level 2 is skipped, level 1 is
                // updated and level 0 is never read.
                run {
                    FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                    for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                        // The safe cast yields null for a missing route, a missing state or a
                        // state of another type, so all three cases just move on to the next lower
                        // level.
                        val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                        if (currentState != null) {
                            // The non-null assertions here and below hold: level came from the
                            // map's keys, and the lookup just above found a state under that
                            // route's uri.
                            val routeKey = currentVerticalNavigationLevelsMap[level]!!
                            // copy keeps every other field, so this result survives the
                            // isDownloaded update that runs later in the same init step.
                            screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                downLoadInfo = DownLoadInfo(true, 0, 0),
                                isNeedConnectWlan = true
                            )
                            FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                            // Stopping here matters when the same screen is on the stack more than
                            // once: only the top-most copy changes.
                            break // Update only the most recent matching state
                        }
                    }
                }
            } else {
                // isDownloaded stays false while the download is starting. Progress and failures
                // are reported only through the callbacks below.
                downloaded = false
                // Each callback re-reads the current state and copies it, so flags set by earlier
                // callbacks stay set. Nothing in this function ever sets the failure flags back
                // to false.
                dataRepository.startDownloadFirmware(
                    uri = downloadedFWInfo.url,
                    version = downloadedFWInfo.version,
                    onDownloadFirmwareSaveFailed = {
                        run {
                            // The lookup runs when the callback fires, not when the download
                            // starts, so it writes into whichever FirmwareTransferState is highest
                            // at that moment, or nowhere.
                            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                                if (currentState != null) {
                                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                        isDownloadFirmwareSaveFailed = true
                                    )
                                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                                    break // Update only the most recent matching state
                                }
                            }
                        }
                    },
                    onDownloadFailed = {
                        run {
                            // This sets only isDownloadFailed; the other failure flags keep
                            // whatever value they already had.
                            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                                if (currentState != null) {
                                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                        isDownloadFailed = true
                                    )
                                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                                    break // Update only the most recent matching state
                                }
                            }
                        }
                    },
                    onDownloadSystemErrorFailed = {
                        run {
                            // This is the third failure flag, separate from the save and download
                            // failures above, so the screen can tell the three cases apart.
                            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                                if (currentState != null) {
                                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                        isDownloadSystemFailed = true
                                    )
                                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                                    break // Update only the most recent matching state
                                }
                            }
                        }
                    },
                    onUpdateDownloadInfo = { downLoadInfo ->
                        run {
                            // Each progress report replaces downLoadInfo as a whole rather than
                            // merging with the previous value.
                            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                                if (currentState != null) {
                                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                                    // isNeedConnectWlan follows downLoadFinish on every report. It
                                    // becomes true on a finished report and goes back to false if
                                    // a later report is not finished.
                                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                        downLoadInfo = downLoadInfo,
                                        isNeedConnectWlan = downLoadInfo.downLoadFinish
                                    )
                                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                                    break // Update only the most recent matching state
                                }
                            }
                        }
                    },
                    onUpdateDownloadResponseCode = { responseCode ->
                        run {
                            // The response code is stored as received, with no check on its value.
                            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
                            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                                if (currentState != null) {
                                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                                    // Only downLoadResponseCode changes; the progress and failure
                                    // fields set by other callbacks are kept.
                                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                                        downLoadResponseCode = responseCode
                                    )
                                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                                    break // Update only the most recent matching state
                                }
                            }
                        }
                    })
            }
        }
        // Runs on every path after the branches above. Because it copies the current state, it
        // keeps whatever earlier updates already wrote and changes only isDownloaded.
        run {
            FFLog.d("updateScreen", "updateScreen: ${FirmwareTransferState::class.simpleName}")
            for (level in currentVerticalNavigationLevelsMap.keys.sortedDescending()) {
                val currentState = screenStatesMap[currentVerticalNavigationLevelsMap[level]?.uri]?.value as? FirmwareTransferState
                if (currentState != null) {
                    val routeKey = currentVerticalNavigationLevelsMap[level]!!
                    // When no FirmwareTransferState is found on any level, this update is dropped,
                    // and the state keeps its earlier isDownloaded value.
                    screenStatesMap[routeKey.uri]!!.value = currentState.copy(
                        isDownloaded = downloaded
                    )
                    FFLog.d("updateScreen", "state updated @ /${routeKey.uri}")
                    break // Update only the most recent matching state
                }
            }
        }
    },
    CallOnInitValues.CALL_BEFORE_SHOWING_SCREEN
)}
