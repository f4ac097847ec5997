/*
 * Lists firmware-info fields, each constant pairing with the literal key string held in value.
 */
package com.elsadex.x_half.shared.datalayer.sources.firmware

enum class FirmInfoItems(val value: String) {
    PRODUCT_NAME("ProductName"),
    FILE_NAME("FileName"),
    FW_VERSION("FWVersion"),
    FILE_SIZE("FileSize"),
    SHA_HASH("Sha256"),
    URL("URL"),
    UPDATE_INFO_JA("UpdateInfo_JA"),
    UPDATE_INFO_EN("UpdateInfo_EN")
}
