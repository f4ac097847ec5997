package viewmodel

/**
 * 何も処理を行わない空のアクション。
 */
object NoOpAction : () -> Unit {
    /**
     * Used where an action is required but nothing should happen.
     */
    override fun invoke() {
        // No operation
    }
}
