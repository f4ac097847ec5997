package com.elsadex.SDK.FFImageSDK

/**
 * @brief XMP/IPTC Information
 *
 * @param eXmpTagStatus ELIB_XMP_TAG_STATUS : XMP/IPTC Tag information output setting
 * @param ubProfile String: constant 64Byte - Color profile
 * @param ubProfileComment String: constant 64Byte - Comment appendix to color profile name
 * @param ubDescription String: Variable bytes - IPTC:Description
 * @param ubEventName String: Variable bytes - IPTC:EventName
 * @param ubHeadline String: Variable bytes - IPTC:Headline
 * @param ubTitle String: Variable bytes - IPTC:Title
 * @param ubCity String: Variable bytes - IPTC:City
 * @param ubProvinceOrState String: Variable bytes - IPTC:ProvinceOrState
 * @param ubCountry String: Variable bytes - IPTC:Country
 * @param ubCategory String: Variable bytes - IPTC:Category
 * @param ubSupplementalCategories String: Variable bytes - IPTC:SupplementalCategories
 * @param ubCreator String: Variable bytes - IPTC:Creator
 * @param ubCreatorsJobTitle String: Variable bytes - IPTC:CreatorsJobTitle
 * @param ubDescriptionWriter String: Variable bytes - IPTC:DescriptionWriter
 * @param ubCreditLine String: Variable bytes - IPTC:CreditLine
 * @param ubSource String: Variable bytes - IPTC:Source
 */
data class XMP_IPTC_INFO(
    var eXmpTagStatus: Short = ELIB_XMP_TAG_STATUS.ELIB_XMP_TAG_STATUS_DISABLE.value,
    var ubProfile: String = "",
    var ubProfileComment: String = "",
    var ubDescription: String = "",
    var ubEventName: String = "",
    var ubHeadline: String = "",
    var ubTitle: String = "",
    var ubCity: String = "",
    var ubProvinceOrState: String = "",
    var ubCountry: String = "",
    var ubCategory: String = "",
    var ubSupplementalCategories: String = "",
    var ubCreator: String = "",
    var ubCreatorsJobTitle: String = "",
    var ubDescriptionWriter: String = "",
    var ubCreditLine: String = "",
    var ubSource: String = "",
)
