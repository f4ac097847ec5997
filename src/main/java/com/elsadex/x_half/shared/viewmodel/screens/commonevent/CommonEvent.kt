/*
 * Extension on Events that saves the chosen start page index through the data repository, run
 * inside screenCoroutine.
 */
package com.elsadex.x_half.shared.viewmodel.screens.commonevent

import com.elsadex.x_half.shared.datalayer.functions.updateStartPageIndex
import com.elsadex.x_half.shared.viewmodel.Events

/**
 * Update start page index
 */
fun Events.updateStartPageIndex(index: Int) {
    screenCoroutine {
        dataRepository.updateStartPageIndex(index)
    }
}
