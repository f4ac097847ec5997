/*
 * Singleton no-argument callback; invoking it performs no work.
 */
package navigation.templates

internal object ItemScreenIsEnableAction : () -> Unit {
    override fun invoke() {

    }
}
