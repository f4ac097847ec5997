package screens.album

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

// Orders by the digits within the first six characters of the album name, highest first
internal class AlbumNameNumberDescending : Comparator<Album> {
    override fun compare(first: Album, second: Album): Int {
        // Digits only, right-padded to six, so "1" ranks as 100000. A name without digits gets key
        // 0.
        val secondKey = second.album_name
            .take(6).filter { it.isDigit() }.padEnd(6, '0').take(6).toLongOrNull() ?: 0L
        val firstKey = first.album_name
            .take(6).filter { it.isDigit() }.padEnd(6, '0').take(6).toLongOrNull() ?: 0L
        // Second before first makes the order descending.
        return compareValues(secondKey, firstKey)
    }
}
