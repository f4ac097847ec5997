/*
 * Turns the transfer and saved film lists into two JSON strings and sends them, with the result
 * counts, through FFPostHogTool in one call.
 */
package viewmodel

import com.elsadex.x_half.shared.utils.FFPostHogTool

class FilmPostHogUtil(
    private val transferFilms: List<FilmInfo>,
    private val savedFilms: List<FilmInfo>
) {
    operator fun invoke(
        isSuccess: Boolean,
        imageCount: Int,
        errorCount: Int,
        transferTime: Long,
        saveTime: Long,
        totalSize: Long,
        resultCode: Int
    ) {
        // joinToString's default ", " separator turns two films into {...}, {...}, which is valid
        // inside the brackets added below.
        val transferFilmsJson = transferFilms.joinToString {
            "{\"simulation\":${it.filmSet},\"count\":${it.filmCount},\"shoot_count\":${it.totalCount}}"
        }

        val savedFilmsJson = savedFilms.joinToString {
            "{\"simulation\":${it.filmSet},\"count\":${it.filmCount},\"shoot_count\":${it.totalCount}}"
        }

        // Both payloads carry the same totalSize; only the time and the film list differ.
        val payloadTransfer =
            "{\"time\":$transferTime,\"size\":$totalSize,\"counts\":[$transferFilmsJson]}"
        val payloadSaved = "{\"time\":$saveTime,\"size\":$totalSize,\"counts\":[$savedFilmsJson]}"

        FFPostHogTool.filmTfResultPostHog(
            isSuccess,
            imageCount,
            errorCount,
            payloadTransfer,
            payloadSaved,
            resultCode
        )
    }
}
