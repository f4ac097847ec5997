/*
 * Four page kinds; ordinals follow declaration order, Download first.
 */
package screens.menu

enum class PageType {
    Download,
    Transfer,
    WifiConnect,
    Update
}
