/*
 * A private no-op with no arguments that does nothing when called.
 */
package screens.menu

private val AgreementForUseEtcScreenWheelEmptyAction: () -> Unit = { }
