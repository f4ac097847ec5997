/*
 * Mutable holder through which the SDK hands back a version number.
 */
package com.elsadex.SDK

class FunctionVersionInfo {
    /**
     * Function version number filled in by SDK_GetFunctionVersion, zero until assigned.
     */
    var version : Long = 0
}
