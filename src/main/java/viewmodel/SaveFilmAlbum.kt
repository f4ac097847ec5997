/*
 * Inserts one film album row for a film under the given UUID and returns the album name it stored,
 * after logging the film's fields.
 */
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
    // A non-empty date is used as is; otherwise the name base is characters 2–7 of the begin and
    // end dates, so "20240105" and "20240110" give "240105-240110". Both dates then need at least
    // eight characters, or substring throws. The result goes through getAlbumName with 0.
    val albumName = filmInfo.date.ifEmpty {
        "${filmInfo.beginDate.substring(2, 8)}-${filmInfo.endDate.substring(2, 8)}"
    }.let { viewModel.getAlbumName(it, 0) }
    // Id 0 and an empty title are passed for every new film album row; type marks it as a film
    // album.
    setAlbum(
        viewModel.dataRepository.localDb,
        Album(
            id = 0,
            album_id = uuid,
            album_name = albumName,
            album_date = "${filmInfo.beginDate}-${filmInfo.endDate}",
            film_set = filmInfo.filmSet,
            album_type = "FILM_ALBUM",
            album_number = filmInfo.filmCount,
            album_title = ""
        )
    )
    // The returned name is the same value written to album_name.
    return albumName
}
