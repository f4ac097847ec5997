package screens.connection

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 *  errorList 的初始狀態
 *
 */
val ErrorListInit: () -> MutableState<List<BitmapErrorResponseData>> = { mutableStateOf(listOf()) }
