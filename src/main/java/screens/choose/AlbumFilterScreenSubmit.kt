/*
 * Applies the album filter screen's choices when they are submitted. It reports a screen id, puts
 * reversed start and end dates in order, saves the settings through setFilterSetting, and then
 * passes the result to one of two callbacks. Every input is a Compose MutableState shared with the
 * screen, so the date swap is written back into that state as well. The two-in-one album type uses
 * the ten-argument callback, which carries download and collage flags. Every other type uses the
 * seven-argument callback and saves those flags as false.
 */
package screens.choose

import androidx.compose.runtime.MutableState

import com.elsadex.x_half.shared.logic.wlan.common.FFAlbumType
import com.elsadex.x_half.shared.utils.FFPostHogTool

/**
 * The class keeps no copies of the values. Each MutableState is read at invoke time, so it must be
 * the same instance that the screen's other handlers write to.
 */
internal class AlbumFilterScreenSubmit(
    private val screenType: FFAlbumType,
    private val onTwoInOneFilter: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean, Boolean) -> Unit,
    private val onFilter: (Boolean, String, String, Boolean, Boolean, Boolean, Boolean) -> Unit,
    private val startDate: MutableState<String>,
    private val endDate: MutableState<String>,
    private val isJpeg: MutableState<Boolean>,
    private val isMp4: MutableState<Boolean>,
    private val isMov: MutableState<Boolean>,
    private val isChecked: MutableState<Boolean>,
    private val dateChoose: MutableState<Boolean>,
    private val isDownload: MutableState<Boolean>,
    private val isCollage: MutableState<Boolean>,
    private val isTwoInOneFilter: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        FFPostHogTool.notifyScreen("album-filter-01-002")
    
        // 開始、終了の日付が逆転している場合は入れ替える
        if (startDate.value > endDate.value && startDate.value.isNotEmpty() && endDate.value.isNotEmpty()) {
            val date = endDate.value
            endDate.value = startDate.value
            startDate.value = date
        }
    
        // フィルター設定を保存
        if (screenType == FFAlbumType.FF_TWO_IN_ONE_ALBUM) {
            setFilterSetting(
                mScreenType = screenType,
                startDate = startDate.value,
                endDate = endDate.value,
                isJpeg = isJpeg.value,
                isMp4 = isMp4.value,
                isMov = isMov.value,
                dateChoose = dateChoose.value,
                isChecked = isChecked.value,
                isCollage = isCollage.value,
                isDownload = isDownload.value,
                isTwoInOneFilter = isDownload.value || isCollage.value
            )
        } else {
            setFilterSetting(
                mScreenType = screenType,
                startDate = startDate.value,
                endDate = endDate.value,
                isJpeg = isJpeg.value,
                isMp4 = isMp4.value,
                isMov = isMov.value,
                dateChoose = dateChoose.value,
                isChecked = isChecked.value,
                isCollage = false,
                isDownload = false,
                isTwoInOneFilter = false
            )
        }
    
        // フィルター設定をチェック
        if (dateChoose.value || isJpeg.value || isMp4.value || isMov.value || isDownload.value || isCollage.value || isTwoInOneFilter.value) {
            // フィルター画面の戻り値設定
            if (screenType == FFAlbumType.FF_TWO_IN_ONE_ALBUM) {
                onTwoInOneFilter(
                    dateChoose.value,
                    startDate.value.replace("/", ""),
                    endDate.value.replace("/", ""),
                    isJpeg.value,
                    isMp4.value,
                    isMov.value,
                    true,
                    isDownload.value,
                    isCollage.value,
                    isDownload.value || isCollage.value
                )
            } else {
                onFilter(
                    dateChoose.value,
                    startDate.value.replace("/", ""),
                    endDate.value.replace("/", ""),
                    isJpeg.value,
                    isMp4.value,
                    isMov.value,
                    true
                )
            }
        } else {
            // フィルターがない場合は全てfalseで設定
            if (screenType == FFAlbumType.FF_TWO_IN_ONE_ALBUM) {
                onTwoInOneFilter(
                    false,
                    "",
                    "",
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false
                )
            } else {
                onFilter(
                    false,
                    "",
                    "",
                    false,
                    false,
                    false,
                    false
                )
            }
        }
    }
}
