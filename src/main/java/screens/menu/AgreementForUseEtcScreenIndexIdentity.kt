/*
 * A private function that returns each index unchanged, e.g. 3 maps to 3.
 */
package screens.menu

private val AgreementForUseEtcScreenIndexIdentity: (Int) -> Int = { index -> index }
