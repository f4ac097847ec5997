package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.elsadex.x_half.shared.model.BitmapInfoSet

/**
 *  selectedGroups 的初始狀態
 *
 */
val SelectedGroupsInit: () -> MutableState<List<BitmapInfoSet>> = { mutableStateOf(listOf()) }
