package screens.album

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

// On ties, orders by the number after the last underscore in the album name, highest first
private class AlbumNameIndexDescending(
    private val previous: Comparator<Album>
) : Comparator<Album> {
    override fun compare(first: Album, second: Album): Int {
        // The wrapped comparator decides first; the index is only a tie-breaker.
        val base = previous.compare(first, second)
        if (base != 0) return base
        // Matches the final underscore followed by digits; a name without it counts as index 0.
        val secondIndex = Regex("_(\\d+)(?=[^_]*$)").find(second.album_name)
            ?.groups?.get(1)?.value?.toIntOrNull() ?: 0
        val firstIndex = Regex("_(\\d+)(?=[^_]*$)").find(first.album_name)
            ?.groups?.get(1)?.value?.toIntOrNull() ?: 0
        // Arguments swapped for descending order.
        return compareValues(secondIndex, firstIndex)
    }
}
