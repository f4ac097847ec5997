/*
 * Shows a platform date picker dialog from Compose for either the start or the end of a date
 * range, and reports screen and button events tagged by isStartDialog. The dialog is built lazily
 * the first time isShowDialog is true, kept in remembered state, shown when not already showing,
 * and dismissed and dropped when the composable leaves. Chosen dates go to onConfirm, while cancel
 * and the negative button go to onDisMiss.
 */
package screens.common

import android.app.DatePickerDialog
import android.content.DialogInterface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.elsadex.x_half.R
import com.elsadex.x_half.shared.utils.FFPostHogTool
import java.util.Calendar
import util.stringResource

@Composable
fun CustomDatePickerDialog(
    isStartDialog: Boolean,
    isShowDialog: Boolean,
    onDisMiss: () -> Unit,
    onConfirm: (year: Int, month: Int, dayOfMonth: Int) -> Unit,
    minDate: Long? = null,
    maxDate: Long? = null
) {
    val context = LocalContext.current
    // Today's date seeds the picker, but only when the dialog is first built.
    val calendar = Calendar.getInstance()
    val year = calendar.get(Calendar.YEAR)
    val month = calendar.get(Calendar.MONTH)
    val day = calendar.get(Calendar.DAY_OF_MONTH)
    val datePicker = remember { mutableStateOf<DatePickerDialog?>(null) }

    // Dismissing on dispose keeps the dialog window from outliving this composable.
    DisposableEffect(Unit) {
        onDispose {
            datePicker.value?.dismiss()
            datePicker.value = null
        }
    }
    if (isStartDialog) {
        FFPostHogTool.notifyScreen("album-fromDatefilter-01")
    } else {
        FFPostHogTool.notifyScreen("album-toDatefilter-01")
    }
    if (isShowDialog) {
        // Built only once, so the callbacks, isStartDialog and min/max bounds captured here stay
        // those of the first build.
        if (null == datePicker.value) {
            datePicker.value = DatePickerDialog(
                context, R.style.CalendarDatePickerStyle, { _, y, m, d ->
                    onConfirm.invoke(y, m, d)
                }, year, month, day
            ).also {
                // Cancelling, such as by back press, is treated like the negative button and
                // reports a dismissal.
                it.setOnCancelListener { _ ->
                    onDisMiss.invoke()
                    it.dismiss()
                }

                it.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    stringResource(id = R.string.galbum_filter_from_done)
                ) { _, _ ->
                    if (isStartDialog) {
                        FFPostHogTool.notifyButton("album-fromDatefilter-01-002")
                    } else {
                        FFPostHogTool.notifyButton("album-toDatefilter-01-002")
                    }
                    // Values are read from the picker itself; month is zero-based, so March
                    // arrives as 2.
                    val currentYear = it.datePicker.year
                    val currentMonth = it.datePicker.month
                    val currentDay = it.datePicker.dayOfMonth
                    onConfirm.invoke(currentYear, currentMonth, currentDay)
                    it.dismiss()
                }
                it.setButton(
                    DialogInterface.BUTTON_NEGATIVE,
                    stringResource(id = R.string.galbum_filter_from_cancel)
                ) { _, _ ->
                    if (isStartDialog) {
                        FFPostHogTool.notifyButton("album-fromDatefilter-01-001")
                    } else {
                        FFPostHogTool.notifyButton("album-toDatefilter-01-001")
                    }
                    onDisMiss.invoke()
                    it.dismiss()
                }
                // Bounds are epoch milliseconds; null keeps the picker's own limit.
                if (null != minDate) {
                    it.datePicker.minDate = minDate
                }
                if (null != maxDate) {
                    it.datePicker.maxDate = maxDate
                }
            }
        }
        // Setting isShowDialog to false does not hide an open dialog; only the buttons, cancel or
        // disposal close it.
        datePicker.value?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }
}
