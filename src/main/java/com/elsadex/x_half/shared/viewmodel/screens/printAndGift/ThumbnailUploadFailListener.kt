/*
 * Reports a thumbnail upload failure under its own tag, then cancels the whole upload coroutine
 * scope.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ThumbnailUploadFailListener(
  private val onUploadFail: (uploadTag: String) -> Unit,
  private val scope: CoroutineScope
) : (Exception) -> Unit {
  override fun invoke(it: Exception) {
    onUploadFail("THUMBNAIL_IMAGE")
    scope.cancel("Upload failed for thumbnail image")
  }
}
