/*
 * A second () -> Unit callable; invoking it does nothing.
 */
package screens.photo

data object ShareScreenNoOp2 : () -> Unit {
    override fun invoke() = Unit
}
