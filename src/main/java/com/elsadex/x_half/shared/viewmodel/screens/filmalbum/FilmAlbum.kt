package com.elsadex.x_half.shared.viewmodel.screens.filmalbum

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Gallery

// Hold the Gallery list together with its Album
data class FilmAlbum(
    val _album: Album,
    val _galleryListItems: List<Gallery>
)
