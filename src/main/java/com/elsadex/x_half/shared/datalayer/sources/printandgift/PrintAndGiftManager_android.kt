/*
 * Builds service URLs by substituting a placeholder token, either only within the URI path or
 * anywhere in the string.
 */
package com.elsadex.x_half.shared.datalayer.sources.printandgift

import java.net.URI

fun replaceServiceIdUsingUri(url: String, newServiceId: String): String {
    val uri = URI(url)
    // Replaces every occurrence; an opaque URI has no path and throws here.
    val newPath = uri.path!!.replace("serviceId", newServiceId)
    // Reconstruct the URI
    val modifiedUri = URI(
        uri.scheme,
        uri.authority,
        newPath,
        null,
        null
    )

    // The raw query and fragment keep their original percent-encoding.
    return modifiedUri.toString() +
        (uri.rawQuery?.let { "?$it" } ?: "") +
        (uri.rawFragment?.let { "#$it" } ?: "")
}

/**
 * Plain text replace across the whole URL, including host and query.
 */
fun replaceServiceIdForMenu(url: String, newParamId: String): String {
    return url.replace("realProductParamIdForMenu", newParamId)
}
