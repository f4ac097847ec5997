/*
 * Declares callback shapes; the two image aliases name one function type, so either can be passed
 * where the other is expected.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * Completion callbacks of the DownloadItem queue in SdkWrapperHandler: result, the item's handle,
 * the image information (images only) and the path of the saved file below filesDir.
 */
typealias FujiImageDownloadFunctionCallback = (ResultCode, Long, ImageInfo, String) -> Unit
typealias FujiCompressedImageDownloadFunctionCallback = (ResultCode, Long, ImageInfo, String) -> Unit
/**
 * The log variant has no ImageInfo: result, handle, path.
 */
typealias FujiLogDownloadFunctionCallback = (ResultCode, Long, String) -> Unit
