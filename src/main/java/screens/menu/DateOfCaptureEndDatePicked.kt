/*
 * Handles a chosen end date: closes the end dialog, formats the date as yyyy/MM/dd, and stores it
 * in the shared ref and as millis in endDateMillis. It then passes the text to onEndDateChoose.
 */
package screens.menu

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * DatePicker 結束日的 onDateSelect（關閉 dialog、寫 yyyy/MM/dd local + endDateMillis + onEndDateChoose）。
 */
class DateOfCaptureEndDatePicked(
    private val endDialog: MutableState<Boolean>,
    private val localEndDate: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val onEndDateChoose: (String) -> Unit,
    private val endDateMillis: MutableLongState,
) : (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, day: Int) = act(year, month, day)

    private fun act(year: Int, month: Int, day: Int) {
        endDialog.value = false
        val calendar = Calendar.getInstance()
        // Only year, month and day are set, so the time of day stays at now. Calendar counts
        // months from 0, so month 11 gives December.
        calendar.set(year, month, day)

        val disChooseDate = SimpleDateFormat("yyyy/MM/dd").format(calendar.time)
        localEndDate.element = disChooseDate
        setEndDateMillis(endDateMillis, calendar.timeInMillis)
        onEndDateChoose(localEndDate.element)
    }
}
