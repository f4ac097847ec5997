/*
 * Declares three HTML page kinds as plain enum constants without data.
 */
package screens.menu

enum class HTMLPageType {
    UTILIZATION_SPECIFICATION,
    PRIVACY_POLICY,
    COMMITMENT_TO_USE
}
