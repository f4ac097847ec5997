package screens.choose

/** Encodes a boolean as "1" (true) or "0" (false). */
object BitToString : (Boolean) -> CharSequence {
  /**
   * Each result is exactly one character long, for either input.
   */
  override fun invoke(bit: Boolean): CharSequence = if (bit) "1" else "0"
}
