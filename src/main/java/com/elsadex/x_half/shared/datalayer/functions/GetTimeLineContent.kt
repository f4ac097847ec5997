/*
 * Forwards a timeline request (two Country hashtags, a limit and an index string) straight to the
 * gallery manager, in the caller's coroutine context.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.model.Country

suspend fun Repository.getTimeLineContent(
    firstHashtag: Country,
    secondHashtag: Country,
    limit: Int,
    index: String
) = galleryManager.getTimeLineContent(firstHashtag, secondHashtag, limit, index)
