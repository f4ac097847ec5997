package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 *  noSpace 的初始狀態
 *
 */
val NoSpaceInit: () -> MutableState<Boolean> = { mutableStateOf(false) }
