/*
 * A progress callback shared by image and thumbnail uploads that raises a shared counter and
 * pushes it into PrintAndGiftState.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.x_half.shared.viewmodel.Events
import kotlin.jvm.internal.Ref

/**
 * Counts an upload (an image or its thumbnail) as done once all its bytes are sent, and shows the count on
 * the screen.
 */
class ImageUploadProgressListener(
  private val uploadProgress: Ref.IntRef,
  private val events: Events
) : (Long, Long) -> Unit {
  override fun invoke(sent: Long, total: Long) {
    // Example: (400, 1000) is ignored; (1000, 1000) raises the count, say from 2 to 3.
    if (sent != total) return
    uploadProgress.element++
    events.stateManager.updateScreen<PrintAndGiftState> { copy(uploadCount = uploadProgress.element) }
  }
}
