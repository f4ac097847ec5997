/*
 * Hands the request body, image list and service id to the print-and-gift manager, which answers
 * through the success or suspending failure callback.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.postUrl(
    requestBody: String,
    imagesList: List<String>,
    serviceId: String,
    onPrintAndGiftSuccess: (PrintAndGiftResultStr) -> Unit,
    onFail: suspend () -> Unit
) {
    printAndGiftManager.postUrl(requestBody, imagesList, serviceId, onPrintAndGiftSuccess, onFail)
}
