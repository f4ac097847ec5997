package viewmodel

/**
 * Defaults describe a film with unknown state and 36 frames; status, isShowing and totalCount are mutable,
 * so copies share no later changes.
 */
data class FilmInfo(
    val handle: Int,
    val date: String = "",
    val beginDate: String = "",
    val endDate: String = "",
    var status: FilmInfoState = FilmInfoState.UNKNOWN,
    val filmSet: Int = 0,
    val filmCount: Int = 36,
    var isShowing: Boolean = false,
    var totalCount: Int = 0
)
