/*
 * Possible film states, with UNKNOWN as FilmInfo's default.
 */
package viewmodel

enum class FilmInfoState { UNKNOWN, SHOOTING, NOT_DOWNLOADED, DOWNLOADED, ERROR }
