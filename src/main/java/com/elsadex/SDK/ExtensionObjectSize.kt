/*
 * Mutable holder for an extension object size as a Long.
 */
package com.elsadex.SDK

class ExtensionObjectSize {
    var extensionObjectSize :Long = 0
}
