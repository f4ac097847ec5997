/*
 * Network kinds, where value is the text used as a map key and in logs.
 */
package util.network

enum class TransportType(val value: String) {
    CELLULAR(value = "CELLULAR"),
    WIFI(value = "WIFI"),
    CAMERA_WIFI(value = "CAMERA_WIFI"),
    OTHER(value = "OTHER")
}
