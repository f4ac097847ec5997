/*
 * Handles a chosen start date the same way as the end date handler, but it writes localStartDate
 * and calls onStartDateChoose before storing startDateMillis. It closes the start dialog first.
 */
package screens.menu

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * DatePicker 開始日的 onDateSelect（關閉 dialog、寫 yyyy/MM/dd local + onStartDateChoose +
 * startDateMillis）。
 */
class DateOfCaptureStartDatePicked(
    private val startDialog: MutableState<Boolean>,
    private val localStartDate: kotlin.jvm.internal.Ref.ObjectRef<String>,
    private val onStartDateChoose: (String) -> Unit,
    private val startDateMillis: MutableLongState,
) : (Int, Int, Int) -> Unit {
    override fun invoke(year: Int, month: Int, day: Int) = act(year, month, day)

    private fun act(year: Int, month: Int, day: Int) {
        startDialog.value = false
        val calendar = Calendar.getInstance()
        // The time of day stays at now, because only year, month and day change. Calendar counts
        // months from 0, so month 0 gives January.
        calendar.set(year, month, day)

        val disChooseDate = SimpleDateFormat("yyyy/MM/dd").format(calendar.time)
        localStartDate.element = disChooseDate
        onStartDateChoose(localStartDate.element)
        setStartDateMillis(startDateMillis, calendar.timeInMillis)
    }
}
