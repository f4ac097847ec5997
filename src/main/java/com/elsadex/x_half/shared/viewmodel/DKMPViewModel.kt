/*
 * Builds a StateManager from the Repository on first use and exposes it only through a single
 * Navigation.
 */
package com.elsadex.x_half.shared.viewmodel

import com.elsadex.x_half.shared.datalayer.Repository

class DKMPViewModel(repo: Repository) {

    /**
     * Created only when navigation is first read, since nothing else here reads it.
     */
    private val stateManager by lazy { StateManager(repo) }
    val navigation: Navigation by lazy { Navigation(stateManager) }


    companion object Factory
}
