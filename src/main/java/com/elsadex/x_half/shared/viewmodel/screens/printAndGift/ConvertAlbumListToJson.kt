package com.elsadex.x_half.shared.viewmodel.screens.printAndGift

import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.PrintAndGiftAlbumList
import com.elsadex.xhalf.shared.datalayer.sources.localdb.Photos.ProductData
import kotlinx.serialization.json.Json

/** The product post's body: the albums of productParamId as the JSON of a ProductData. */
fun convertAlbumListToJson(
  albumList: List<PrintAndGiftAlbumList>,
  productParamId: String,
  appuniqueId: String
): String = Json.encodeToString(ProductData.serializer(), ProductData(productParamId, albumList, appuniqueId))
