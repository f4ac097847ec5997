package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 *  haveImage 的初始狀態
 *
 */
val HaveImageInit: () -> MutableState<Boolean> = { mutableStateOf(false) }
