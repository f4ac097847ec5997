/*
 * Resets the app to first-run settings inside a screen coroutine. It wipes local settings but
 * keeps the force-update UUID and time, then deletes stored settings, cameras and firmware info,
 * sets up language and country again, and resets the start page index. Screens already on the
 * navigation stack are kept in step: it walks the navigation levels from highest to lowest and
 * copies the topmost CountrySettingState and UsageInfoState with the new values. It ends by
 * calling both display-mask updates with true, setting the theme to Auto and setting the
 * database-rebuild and user-id flags.
 */
package com.elsadex.x_half.shared.viewmodel.screens.initializer

import android.content.ContextWrapper

import com.elsadex.x_half.shared.datalayer.functions.deleteAllCamera
import com.elsadex.x_half.shared.datalayer.functions.deleteAllSettings
import com.elsadex.x_half.shared.datalayer.functions.deleteFirmwareInfo
import com.elsadex.x_half.shared.datalayer.functions.initLanguageCountry
import com.elsadex.x_half.shared.datalayer.functions.updateStartPageIndex
import com.elsadex.x_half.shared.model.Theme
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.albumTopList.updateAlbumCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.countrysetting.CountrySettingState
import com.elsadex.x_half.shared.viewmodel.screens.galleryTopList.updateGalleryCancelTheDisplayMask
import com.elsadex.x_half.shared.viewmodel.screens.usageinfo.UsageInfoState

import kotlinx.coroutines.flow.MutableStateFlow

suspend fun Events.initializer(context:ContextWrapper){


    screenCoroutine {
        // Both force-update values are read before clear() and written back after it, so they
        // survive the reset; moving these reads below clear() would lose them.
        var tmpString = dataRepository.localSettings.forceUpdateUUID
        var tmpLong = dataRepository.localSettings.lastForceUpdateTime

        // 一回clear
        dataRepository.localSettings.clear()

        dataRepository.localSettings.forceUpdateUUID = tmpString
        dataRepository.localSettings.lastForceUpdateTime = tmpLong

        // 他のDB削除
        deleteAllSettings(dataRepository)
        dataRepository.deleteAllCamera()

        // 初期設定
        // Country設定
        dataRepository.initLanguageCountry(context)

        var state: CountrySettingState
        // 更新対象のstate
        val screenName = CountrySettingState::class.simpleName
        FFLog.d("updateScreen", "updateScreen: $screenName")
        // Levels are tried from highest to lowest. Entries whose state is missing or is not a
        // CountrySettingState are skipped, and the break after the first match means only the
        // topmost such screen is updated.
        val sortedLevels = stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending() // 高い階層から
        for (level in sortedLevels) {
            // 指定の型のstateを取得
            state = stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[level]?.uri]?.value as? CountrySettingState ?: continue
            val identifier = stateManager.currentVerticalNavigationLevelsMap[level]!!
            val mutableState =
                stateManager.screenStatesMap[identifier.uri]!! as MutableStateFlow<ScreenState>

            // selectCountry takes the residence country stored by initLanguageCountry above, so
            // this copy must run after that call.
            mutableState.value = state.copy(
                selectCountry = dataRepository.localSettings.residenceCountry
            )

            FFLog.d("updateScreen", "state updated @ /" + identifier.uri)

            break
        }

        // firmwareinfoも削除
        dataRepository.deleteFirmwareInfo()

        // 利用情報のリセット
        dataRepository.updateStartPageIndex(8)

        var stateUsageInfoState: UsageInfoState
        // 更新対象のstate
        val screenNameUsageInfoState = UsageInfoState::class.simpleName
        FFLog.d("updateScreen", "updateScreen: $screenNameUsageInfoState")
        val sortedUsageInfoStateLevels = stateManager.currentVerticalNavigationLevelsMap.keys.sortedDescending() // 高い階層から
        // This is the same top-down search as for the country screen, applied to UsageInfoState,
        // and only the first match is copied.
        for (level in sortedUsageInfoStateLevels) {
            // 指定の型のstateを取得
            stateUsageInfoState = stateManager.screenStatesMap[stateManager.currentVerticalNavigationLevelsMap[level]?.uri]?.value as? UsageInfoState ?: continue
            val identifierUsageInfoState = stateManager.currentVerticalNavigationLevelsMap[level]!!
            val mutableUsageInfoState =
                stateManager.screenStatesMap[identifierUsageInfoState.uri]!! as MutableStateFlow<ScreenState>

            mutableUsageInfoState.value = stateUsageInfoState.copy(
                lastStartPageIndex = 0,
            )

            FFLog.d("updateScreen", "state updated @ /" + identifierUsageInfoState.uri)

            break
        }

        // Both display-mask helpers are called with true only after all the data deletions above.
        updateGalleryCancelTheDisplayMask(true)
        updateAlbumCancelTheDisplayMask(true)
        dataRepository.localSettings.theme = Theme.Auto
        dataRepository.localSettings.dbReconstruction = true

        // PostHog
        dataRepository.localSettings.posthogSendUserId = true
    }
}
