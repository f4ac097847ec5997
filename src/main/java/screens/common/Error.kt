/*
 * Holds a screen view id, a count and two timestamps, all defaulted.
 */
package screens.common

data class Error(
    val screenViewId: String = "",
    val count: Int = 0,
    val betginTimestamp: Int = 0,
    val endTimestamp: String = ""
)
