/*
 * A private function that returns each page unchanged, e.g. 0 maps to 0.
 */
package screens.menu

private val AgreementForUseEtcScreenPageIdentity: (Int) -> Int = { page -> page }
