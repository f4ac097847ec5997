/*
 * Lists the JSON keys that checkForceUpdate reads from each force update rule, each key name held
 * in value.
 */
package com.elsadex.x_half.shared.utils

enum class FORCE_UPDATE_INFO_ITEM(val value: String) {
    // 需要的最低版本
    REQUIRED_VERSION("required_version"),
    // 升级链接
    UPDATE_URL("update_url"),
    // 目标国家
    TARGET_COUNTRY("target_country"),
    // 操作系统版本
    TARGET_OS_VERSION("target_os_version_or_later"),
    // 目标设备
    TARGET_DEVICE_UNIQUE_ID("target_device_unique_id")
}
