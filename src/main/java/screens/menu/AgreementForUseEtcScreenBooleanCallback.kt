/*
 * A private no-op that accepts a Boolean and ignores it.
 */
package screens.menu

private val AgreementForUseEtcScreenBooleanCallback: (Boolean) -> Unit = { }
