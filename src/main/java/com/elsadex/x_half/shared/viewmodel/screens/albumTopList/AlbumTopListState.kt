/*
 * Holds the album top screen's data as a snapshot that the init callback replaces through copy,
 * with empty lists and initial connection statuses as defaults.
 */
package com.elsadex.x_half.shared.viewmodel.screens.albumTopList

import com.elsadex.x_half.shared.viewmodel.ScreenState
import com.elsadex.x_half.shared.viewmodel.screens.connection.BleConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.connection.WlanConnectResult
import com.elsadex.x_half.shared.viewmodel.screens.galleryList.GalleryList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.Album

data class AlbumTopListState(
    val isDelete: Boolean = false,
    var isCancelTheDisplayMask: Boolean = true,

    val albumTopList: List<Any> = emptyList(),
    val statusBLEConnect: BleConnectResult = BleConnectResult.BLE_READY,
    val statusWLANConnect: WlanConnectResult = WlanConnectResult.WLAN_START_CONNECT,
    val galleryListItems: List<GalleryList> = emptyList(),
    val filmAlbumList: List<Album> = emptyList(),

    var returnFirstItem: Boolean = false,

    //強制更新用
    var isNeedForceUpdate: Boolean = false,
    var forceUpdateURL: String = "",

): ScreenState
