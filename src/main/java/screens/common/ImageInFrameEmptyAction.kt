/*
 * Private no-op function object: invoking it just returns Unit.
 */
package screens.common

private object ImageInFrameEmptyAction : () -> Unit {
    override fun invoke(): Unit = Unit
}
