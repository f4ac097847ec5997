/*
 * The three values an InquiryState can carry as its fromWhereRepresentation.
 */
package com.elsadex.x_half.shared.viewmodel.screens.inquiry

enum class InquiryFromWhereRepresentation {
    BLE,
    WIFI,
    Settings
}
