package screens.connection

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import screens.common.CustomCheckbox

private var canEnableImage = false
private var imageEnabled = true
private var isScrolling = false
@Composable
fun DateSection(isDateItemAllSelect: Boolean, onDateCheckedChange: (Boolean) -> Unit) {
    // Seeded only on first composition; later changes to isDateItemAllSelect do not reset it.
    var dateChecked = remember { mutableStateOf(isDateItemAllSelect) }   // Last value picked in this row
    // Keyed on onDateCheckedChange, so a new callback from the parent replaces the stored lambda.
    var handleDateCheckChange = remember(dateChecked, onDateCheckedChange) {
        { checked: Boolean ->
            dateChecked.value = checked
            onDateCheckedChange(checked)
        }
    }
    // The box shows the caller's isDateItemAllSelect, not dateChecked, so a tap only appears once
    // the parent passes the new value back.
    CustomCheckbox(
        checked = isDateItemAllSelect,
        onCheckedChange = handleDateCheckChange,
        modifier = Modifier
            .padding(start = 8.dp, top = 6.dp)
    )
}

/**
 * Does nothing unless the context is an Activity. If nothing holds focus, it falls back to
 * searching the decor view, and if no focused view is found the keyboard is left alone.
 */
fun hideKeyboard(context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (context is Activity) {
        var view: View? = context.currentFocus
        if (view == null) {
            view = context.window.decorView.rootView.findFocus()
        }
        if (view != null) {
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
