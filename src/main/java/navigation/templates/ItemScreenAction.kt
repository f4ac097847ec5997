/*
 * No-argument callback singleton whose invoke has an empty body.
 */
package navigation.templates

internal object ItemScreenAction : () -> Unit {
    override fun invoke() {

    }
}
