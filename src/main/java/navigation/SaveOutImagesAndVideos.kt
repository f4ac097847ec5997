/*
 * Forwards to the data repository's saveOutImagesAndVideos, always passing true.
 */
package navigation

import com.elsadex.x_half.shared.datalayer.functions.saveOutImagesAndVideos
import com.elsadex.x_half.shared.viewmodel.Navigation

/**
 * Calls saveOutImagesAndVideos with true on the events data repository.
 */
internal suspend fun Navigation.saveOutImagesAndVideos(){
    events.dataRepository.saveOutImagesAndVideos(true)
}
