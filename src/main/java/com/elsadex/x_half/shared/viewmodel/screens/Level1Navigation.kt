/*
 * Lists the screens Navigation may restore at start by matching a saved uri.
 */
package com.elsadex.x_half.shared.viewmodel.screens

import com.elsadex.x_half.shared.viewmodel.ScreenIdentifier

/**
 * The screens the app can open on.
 */
enum class Level1Navigation(val screenIdentifier: ScreenIdentifier) {
    Gallery(ScreenIdentifier.Factory.get(Screen.TopPhotoList, null)),
}
