/*
 * Turns a Boolean into the digit "1" for true and "0" for false.
 */
package screens.album

private object BooleanToBinaryDigit : (Boolean) -> CharSequence {
    override fun invoke(b: Boolean) = if (b) "1" else "0"
}
