package screens.connection

/** A callback with a [List] and [String] parameter that must perform no action upon being called. */
private object NoOpListStringCallback : (List<*>, String) -> Unit {

    /**
     * Empty on purpose, for callers that must supply a list and string callback.
     */
    override fun invoke(list: List<*>, string: String) { }
}
