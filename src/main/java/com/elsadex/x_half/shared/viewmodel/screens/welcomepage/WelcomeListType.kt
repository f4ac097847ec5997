/*
 * Welcome list types; WelcomeParams carries one, and initWelcome branches on it.
 */
package com.elsadex.x_half.shared.viewmodel.screens.welcomepage

enum class WelcomeListType {
    USAGEINFOSCREEN,
    COUNTRYSETTING,
    TERMS,
    ANALYZINGINFO,
    PERMISSION,
    INSTALLXAPP
}
