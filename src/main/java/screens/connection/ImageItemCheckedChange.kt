/*
 * Wraps a Boolean checked-change callback as a function object that passes each value straight
 * through.
 */
package screens.connection

private class ImageItemCheckedChange(
    private val onCheckedChange: (Boolean) -> Unit
) : Function1<Boolean, Unit> {
    override fun invoke(checked: Boolean) = onCheckedChange(checked)
}
