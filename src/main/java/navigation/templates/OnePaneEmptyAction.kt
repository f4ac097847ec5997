/*
 * A single do-nothing () -> Unit for places that need a callback but no action.
 */
package navigation.templates

private object OnePaneEmptyAction : () -> Unit {
    override fun invoke() {}
}
