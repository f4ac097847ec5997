/*
 * Holds one filter's settings as a serializable value: a start and end date kept as strings, plus
 * on/off flags for media types, download, collage, two-in-one mode and film-count ranges.
 */
package com.elsadex.x_half.shared.datalayer.objects

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each property is encoded under a short serial name and has a default, so keys missing from input
 * decode to empty strings or false; only isFilterMode can change after construction.
 */
@Serializable
data class FilterData(
    @SerialName("sd") val startDate: String = "",
    @SerialName("ic") val isChecked: Boolean = false,
    @SerialName("ed") val endDate: String = "",
    @SerialName("ij") val isJpeg: Boolean = false,
    @SerialName("im") val isMp4: Boolean = false,
    @SerialName("imv") val isMov: Boolean = false,
    @SerialName("dc") val dateChoose: Boolean = false,
    @SerialName("st") private val screenType: String = "",
    @SerialName("ifm") var isFilterMode: Boolean = false,
    @SerialName("id") val isDownload: Boolean = false,
    @SerialName("isc") val isCollage: Boolean = false,
    @SerialName("itf") val isTwoInOneFilter: Boolean = false,
    @SerialName("fcn") val filmCountMin: Boolean = false,
    @SerialName("fcd") val filmCountMiddle: Boolean = false,
    @SerialName("fcx") val filmCountMax: Boolean = false,
    @SerialName("fcs") val filmCountSelect: Boolean = false,
)
