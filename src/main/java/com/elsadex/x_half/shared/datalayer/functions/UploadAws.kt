/*
 * Posts a menu URL request through printAndGiftManager, forwarding ids and callbacks; onSuccess
 * receives a String, onFail an untyped Any? value.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.postUrlForMenu(
    serviceId: String,
    realProductParamIdForMenu: String,
    onSuccess: (String) -> Unit,
    onFail: (Any?) -> Unit
) {
    printAndGiftManager.postUrlForMenu(
        serviceId,
        realProductParamIdForMenu,
        onSuccess,
        onFail
    )
}
