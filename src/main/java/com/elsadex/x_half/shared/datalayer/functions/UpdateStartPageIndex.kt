/*
 * Records the start page index in local settings exactly as given, without bounds checking.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository

fun Repository.updateStartPageIndex(index: Int) {
    localSettings.lastStartPageIndex = index
}
