/*
 * Serves as an upload failure callback: it reports the failure under one fixed tag and cancels the
 * given scope.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ImageUploadFailListener(
  private val onUploadFail: (uploadTag: String) -> Unit,
  private val scope: CoroutineScope
) : (Exception) -> Unit {
  /**
   * Any exception is reported under the original image tag, and the batch is cancelled as for a
   * thumbnail.
   */
  override fun invoke(it: Exception) {
    onUploadFail("ORIGINAL_IMAGE")
    // Cancelling the scope stops every coroutine in it, not only the failed upload.
    scope.cancel("Upload failed for original image")
  }
}
