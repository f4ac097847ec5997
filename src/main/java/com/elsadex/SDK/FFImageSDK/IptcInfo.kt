/*
 * Collects sixteen mutable String fields with defaults, so an instance can be built without
 * arguments and filled in field by field.
 */
package com.elsadex.SDK.FFImageSDK

/**
 * As a data class, its equals, hashCode, copy and toString cover all sixteen fields.
 */
data class IptcInfo(
    // IPTC information
    var bProfile: String = "",
    var bProfileComment: String = "",
    var bDescription: String = "",
    var bEventName: String = "",
    var bHeadline: String = "",
    var bTitle: String = "",
    var bCity: String = "",
    var bProvinceOrState: String = "",
    var bCountry: String = "",
    var bCategory: String = "",
    var bSupplementalCategories: String = "",
    var bCreator: String = "",
    var bCreatorsJobTitle: String = "",
    var bDescriptionWriter: String = "",
    var bCreditLine: String = "",
    var bSource: String = "",
)
