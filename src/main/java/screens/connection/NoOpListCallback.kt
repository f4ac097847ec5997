package screens.connection

/** A callback with a [List] parameter that must perform no action upon being called. */
private object NoOpListCallback : (List<*>) -> Unit {

    /**
     * Empty on purpose, so a caller can pass it where a list callback is required.
     */
    override fun invoke(list: List<*>) { }
}
