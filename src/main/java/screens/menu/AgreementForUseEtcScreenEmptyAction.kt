/*
 * A single shared no-op action that every caller reuses as one instance.
 */
package screens.menu

internal object AgreementForUseEtcScreenEmptyAction: () -> Unit {
    override fun invoke() = Unit
}
