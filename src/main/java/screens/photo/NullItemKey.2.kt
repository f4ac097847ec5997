package screens.photo

/**
 * Key function that always returns null, leaving items without an explicit key.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
