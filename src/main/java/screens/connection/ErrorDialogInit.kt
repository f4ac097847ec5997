package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 *  errorDialog 的初始狀態
 *
 */
val ErrorDialogInit: () -> MutableState<Boolean> = { mutableStateOf(false) }
