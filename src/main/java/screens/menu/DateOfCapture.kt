/*
 * The dialogs' open flags and the picked dates in millis are kept locally, while the date strings
 * belong to the caller and come back through onStartDateChanged and onEndDateChanged. Each pick
 * handler gets its dialog flag, the local date holder, the callback and the millis state. Each
 * dialog takes the other side's millis as its bound.
 */
package screens.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import screens.common.Body1
import screens.common.CustomDatePickerDialog

/**
 * The capture-date range of the album filters: the start and end dates as yyyy/MM/dd, each opening
 * a date picker when tapped while enabled. The start picker can't pass the picked end date and the
 * end picker can't go before the picked start date.
 */
@Composable
fun DateOfCapture(
    enabled: MutableState<Boolean>,
    startDate: String,
    endDate: String,
    onStartDateChanged: (String) -> Unit,
    onEndDateChanged: (String) -> Unit,
) {
    val startDialog = remember { mutableStateOf(false) }
    val endDialog = remember { mutableStateOf(false) }
    // 0 means no date has been picked yet; the dialogs turn 0 into a null bound, so before any
    // pick neither picker is limited.
    val startDateMillis = remember { mutableLongStateOf(0L) }
    val endDateMillis = remember { mutableLongStateOf(0L) }
    // These holders are rebuilt on every recomposition from the current props, so each one starts
    // from the caller's latest date.
    val localStartDate = kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = startDate }
    val localEndDate = kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = endDate }

    Row(
        modifier = Modifier.padding(top = 14.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An empty date shows the ----/--/-- placeholder. While enabled is false, the text can't
        // be tapped and canClick is passed as false.
        Body1(
            text = startDate.ifEmpty { "----/--/--" },
            modifier = Modifier.clickable(enabled = enabled.value) { startDialog.value = true },
            canClick = enabled.value
        )
        Body1(text = " ~ ", canClick = enabled.value)
        Body1(
            text = endDate.ifEmpty { "----/--/--" },
            modifier = Modifier.clickable(enabled = enabled.value) { endDialog.value = true },
            canClick = enabled.value
        )
    }

    // A picker is composed only while its flag is true; isShowDialog is fixed to true because
    // composition alone decides whether it shows.
    if (startDialog.value) {
        CustomDatePickerDialog(
            isStartDialog = true,
            isShowDialog = true,
            onDisMiss = DateOfCaptureStartDialogDismiss(startDialog),
            onConfirm = DateOfCaptureStartDatePicked(startDialog, localStartDate, onStartDateChanged, startDateMillis),
            maxDate = endDateMillis.longValue.takeIf { it > 0L },
        )
    }
    if (endDialog.value) {
        CustomDatePickerDialog(
            isStartDialog = false,
            isShowDialog = true,
            onDisMiss = DateOfCaptureEndDialogDismiss(endDialog),
            onConfirm = DateOfCaptureEndDatePicked(endDialog, localEndDate, onEndDateChanged, endDateMillis),
            minDate = startDateMillis.longValue.takeIf { it > 0L },
        )
    }
}

/**
 * Writes a picked date's millis. A value of 0 or less removes the other picker's bound, because
 * the dialogs keep only positive millis.
 */
fun setStartDateMillis(startDateMillis: MutableLongState, millis: Long) {
    startDateMillis.longValue = millis
}

fun setEndDateMillis(endDateMillis: MutableLongState, millis: Long) {
    endDateMillis.longValue = millis
}
