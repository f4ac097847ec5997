/*
 * Lists the side list variants; SideListParams carries one, and the when expression in
 * initSideList switches on it.
 */
package com.elsadex.x_half.shared.viewmodel.screens.side

enum class SideListType {
    RINGTHEMESCREEN,
    LOCATIONINTERVALSCREEN,
    FRAMEDISPLAYSCREEN,
    APPSETTINGSSCREEN,
    AGREEMENTFORUSEETCSCREEN,
    ONEPANE,
    DELETESCREEN,
    OSS,
    ACTIVITYRECORD,
    BLECONNECTIONDETAILS,
    HOWTOUSECAMERASCREEN,
    SYSTEMERROR,
}
