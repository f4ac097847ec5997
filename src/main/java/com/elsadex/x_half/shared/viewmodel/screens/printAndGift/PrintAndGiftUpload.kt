/*
 * Uploads each gallery photo and then its stored thumbnail through the print-and-gift manager, and
 * posts them to the print service as one album. The progress listeners share one counter, and that
 * counter decides whether the album is posted. The fail listeners get this coroutine scope so that
 * a failed upload can cancel it. Each pair of URLs is pushed into the screen state as soon as both
 * uploads for that item finish.
 */
package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.x_half.shared.datalayer.functions.postUrl
import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.Events
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.PrintAndGiftAlbumList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.PrintAndGiftImagesList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.selectThumbnailById

import java.io.IOException

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.uploadGalleryImages(
  galleryList: List<Gallery>,
  productParamId: String,
  events: Events,
  serviceId: String,
  onUploadFail: (uploadTag: String) -> Unit,
  onPrintAndGiftSuccess: (uploadServiceId: String) -> Unit,
  onFail: (errorMsg: String) -> Unit,
) {

  // Counts finished uploads; each gallery item adds one for the image and one for the thumbnail
  val thUploadProgress = Ref.IntRef()
  val albumList: MutableList<PrintAndGiftAlbumList> = mutableListOf()
  val imageList: MutableList<PrintAndGiftImagesList> =
    mutableListOf()

  for ((index, data: Gallery) in galleryList.withIndex()) {
    var imageURL = ""
    var thumbnailUrl = ""

    // An IOException is logged and swallowed so the remaining items still upload, and the URL then
    // stays empty in the state and the album.
    try {
      imageURL =
        events.dataRepository.printAndGiftManager.uploadImage(
          data.gallery_path, data.gallery_name,
          ImageUploadProgressListener(thUploadProgress, events),
          ImageUploadFailListener(onUploadFail, this)
        )
    } catch (e: IOException) {
      FFLog.d("uploadImage", "e" + e)
    }

    try {
      thumbnailUrl =
        events.dataRepository.printAndGiftManager.uploadImageThumbnail(
          events.dataRepository.localDb.selectThumbnailById(data.gallery_id),
          data.gallery_name,
          ThumbnailUploadProgressListener(thUploadProgress, events),
          ThumbnailUploadFailListener(onUploadFail, this)
        )
    } catch (e: IOException) {
      FFLog.d("uploadImage", "e" + e)
    }

    events.stateManager.updateScreen<PrintAndGiftState> {
      copy(
        uploadResult = UploadResult(
          realUrl = imageURL,
          thumbnailUrl = thumbnailUrl
        )
      )
    }
    // Index always equals the list's current size here, so this appends in gallery order.
    imageList.add(
      index,
      PrintAndGiftImagesList(
        image_index = index,
        thumbnail_url = thumbnailUrl,
        image_url = imageURL,
        image_width = 1024,
        image_height = 768,
        taken_at = "2019/07/01 10:00:00"
      )

    )
  }
  albumList.add(
    0,
    PrintAndGiftAlbumList(
      image_list = imageList,
      album_name = "アルバム" ,
      reprint_count= 0,
      page_count = 0,
    )
  )

  // The post happens only when every image and thumbnail was counted; for example, 3 items need 6.
  // Otherwise the function returns without calling any callback, and an empty gallery gives 0 == 0
  // and posts an album with no images.
  if (thUploadProgress.element == galleryList.size * 2) {
    val album_list = convertAlbumListToJson(albumList, productParamId, "")

    // A post failure is reported under the fixed tag POST_URL, and success forwards the returned
    // URL.
    events.dataRepository.postUrl(
      requestBody = album_list,
      imagesList = imageList.map { it.image_url },
      serviceId = serviceId,
      onFail = {
        onFail("POST_URL")
      },
      onPrintAndGiftSuccess = { postUrl: String ->
        onPrintAndGiftSuccess(postUrl)
      },
    )
  }
}
