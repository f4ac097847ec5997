/*
 * A callable that does nothing when invoked, as a () -> Unit.
 */
package screens.photo

data object ShareScreenNoOp1 : () -> Unit {
    override fun invoke() = Unit
}
