package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 *  showDialog 的初始狀態
 *
 */
val ShowDialogInit: () -> MutableState<Boolean> = { mutableStateOf(false) }
