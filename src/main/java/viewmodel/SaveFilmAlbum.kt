package viewmodel

import com.elsadex.x_half.shared.utils.FFLog
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.setAlbum

internal suspend fun saveFilmAlbum(
    viewModel: FilmTransmitViewModel,
    filmInfo: FilmInfo,
    uuid: String
): String {
    FFLog.d("FilmTransmitViewModel", "setAlbum ${filmInfo.handle}, ${filmInfo.status}, ${filmInfo.filmCount}, ${filmInfo.filmSet}, ${filmInfo.beginDate}-${filmInfo.endDate}, ${filmInfo.date}, ${filmInfo.isShowing}")
    // An empty date falls back to the begin and end dates; substring(2, 8) needs at least 8
    // characters, so "20240105..." becomes "240105".
    val albumName = filmInfo.date.ifEmpty {
        "${filmInfo.beginDate.substring(2, 8)}-${filmInfo.endDate.substring(2, 8)}"
    }.let { viewModel.getAlbumName(it, 0) }
    // Id 0 and an empty update value are passed for every new film album row; type marks it as a
    // film album.
    setAlbum(
        viewModel.dataRepository.localDb,
        Album(
            id = 0,
            imageUuid = uuid,
            name = albumName,
            period = "${filmInfo.beginDate}-${filmInfo.endDate}",
            number = filmInfo.filmSet,
            type = "FILM_ALBUM",
            count = filmInfo.filmCount,
            update = ""
        )
    )
    return albumName
}
