/*
 * A private no-op with no arguments, usable wherever a dismiss callback is required.
 */
package screens.menu

private val AgreementForUseEtcScreenDismissAction: () -> Unit = { }
