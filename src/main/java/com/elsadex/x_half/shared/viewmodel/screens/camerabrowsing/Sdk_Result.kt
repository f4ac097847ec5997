/*
 * Lists image-fetch result codes, each stored in a mutable integer.
 */
package com.elsadex.x_half.shared.viewmodel.screens.camerabrowsing

public enum class Sdk_Result(public var value: Int) {
    SDK_GET_IMAGE_ERROR(-1),
    SDK_GET_IMAGE_FINISH(0),
    SDK_GET_IMAGE_FAILED_AND_CONTINUE(1001),
}
