package screens.connection

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

/**
 *  downloadingNumber 的初始狀態
 *
 */
val DownloadingNumberInit: () -> MutableIntState = { mutableIntStateOf(0) }
