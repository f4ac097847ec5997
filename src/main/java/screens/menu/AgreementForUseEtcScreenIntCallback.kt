/*
 * A private no-op that accepts an Int and discards it.
 */
package screens.menu

private val AgreementForUseEtcScreenIntCallback: (Int) -> Unit = { }
