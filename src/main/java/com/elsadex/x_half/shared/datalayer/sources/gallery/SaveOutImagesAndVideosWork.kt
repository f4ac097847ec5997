/*
 * Scans the camera's picture and movie output folders and has the manager import each one into
 * galleries. In dbReconstruction mode it also covers the contact-sheet folder and runs film
 * processing afterwards. The camera model name is resolved once and formatted into every folder
 * path. The existing gallery list is read once up front and shared by all directory passes. Start
 * and end are logged with wording that depends on the mode.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryType
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.getAllCameraList

class SaveOutImagesAndVideosWork(
    private val dbReconstruction: Boolean,
    private val manager: GalleryManager
) {
    fun invoke(){
        if (dbReconstruction) {
            FFLog.d("saveOutImagesAndVideos", "dbReconstruction begin")
        } else {
            FFLog.d("saveOutImagesAndVideos", "file images insert begin")
        }

        val galleries = manager.getAllGalleries()
        // Uses the last camera in the stored list; an empty list or a blank model name falls back
        // to the manager's DEFAULT_MODEL_NAME, e.g. model X yields folders ending in "X_S",
        // "X_2IN1" and so on.
        val camera = getAllCameraList(SaveOutImagesAndVideosLocalDb()).lastOrNull()
        val cameraModelName = camera?.model_name?.takeIf { it.isNotEmpty() } ?: manager.DEFAULT_MODEL_NAME

        val fileConfigurations = mutableListOf<GalleryManager.FileConfiguration>()

        // Each configuration pairs a folder with a gallery type, the accepted file extensions and
        // the aspect ratios, all passed to processDirectory.
        fileConfigurations.add(
            GalleryManager.FileConfiguration(
                directoryPath = String.format("/Pictures/FUJIFILM %s_S", cameraModelName),
                galleryType = GalleryType.SINGLE_ALBUM,
                fileExtensions = listOf(".JPG"),
                aspectRatios = listOf(0.75F, 1.0F)
            )
        )
        fileConfigurations.add(
            GalleryManager.FileConfiguration(
                directoryPath = String.format("/Pictures/FUJIFILM %s_2IN1", cameraModelName),
                galleryType = GalleryType.TWO_IN_ONE_ALBUM,
                fileExtensions = listOf(".JPG"),
                aspectRatios = listOf(0.66666667F)
            )
        )
        fileConfigurations.add(
            GalleryManager.FileConfiguration(
                directoryPath = String.format("/Movies/FUJIFILM %s_S", cameraModelName),
                galleryType = GalleryType.SINGLE_ALBUM,
                fileExtensions = listOf(".MOV", ".MP4"),
                aspectRatios = listOf(1.33333334F, 1.0F)
            )
        )
        fileConfigurations.add(
            GalleryManager.FileConfiguration(
                directoryPath = String.format("/Movies/FUJIFILM %s_2IN1", cameraModelName),
                galleryType = GalleryType.TWO_IN_ONE_ALBUM,
                fileExtensions = listOf(".MOV", ".MP4"),
                aspectRatios = listOf(1.5F)
            )
        )
        fileConfigurations.add(
            GalleryManager.FileConfiguration(
                directoryPath = String.format("/Movies/FUJIFILM %s_SLIDESHOW", cameraModelName),
                galleryType = GalleryType.ROLL_ALBUM,
                fileExtensions = listOf(".MOV", ".MP4"),
                aspectRatios = listOf(1.5F)
            )
        )

        if (dbReconstruction) {
            fileConfigurations.add(
                GalleryManager.FileConfiguration(
                    directoryPath = String.format("/Pictures/FUJIFILM %s_CONTACT", cameraModelName),
                    galleryType = GalleryType.CONTACT_SHEET_ALBUM,
                    fileExtensions = listOf(".JPG"),
                    aspectRatios = listOf(1.50250208F, 1.33333333F)
                )
            )
        }

        // Folders are processed in list order, so the contact-sheet folder, when present, comes
        // after the five standard folders.
        for (config in fileConfigurations) {
            manager.processDirectory(config, galleries)
        }

        // The film folder goes through processFilm with the model name instead of the gallery
        // list, and only after every other folder is done.
        if (dbReconstruction) {
            val config = GalleryManager.FileConfiguration(
                directoryPath = String.format("/Pictures/FUJIFILM %s_FILM", cameraModelName),
                galleryType = GalleryType.FILM_ALBUM,
                fileExtensions = listOf(".JPG"),
                aspectRatios = listOf(0.75F)
            )
            manager.processFilm(config, cameraModelName)
        }

        if (dbReconstruction) {
            FFLog.d("saveOutImagesAndVideos", "dbReconstruction end")
        } else {
            FFLog.d("saveOutImagesAndVideos", "file images insert end")
        }
    }
}
