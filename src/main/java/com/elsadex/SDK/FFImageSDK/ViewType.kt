/*
 * Two-value enum naming the view kinds importImage and cameraRoll.
 */
package com.elsadex.SDK.FFImageSDK

enum class ViewType { importImage, cameraRoll }
