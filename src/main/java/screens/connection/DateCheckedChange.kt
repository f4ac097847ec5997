/*
 * Wraps a Boolean callback so it can be passed as a function object that forwards each value
 * unchanged.
 */
package screens.connection

private class DateCheckedChange(
    private val onDateCheckedChange: (Boolean) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) = onDateCheckedChange(it)
}
