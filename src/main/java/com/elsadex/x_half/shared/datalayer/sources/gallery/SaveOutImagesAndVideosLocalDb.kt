/*
 * Supplies the local database for saving images and videos, resolved through the SDK wrapper
 * manager on every call.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

import mylocal.db.LocalDb

object SaveOutImagesAndVideosLocalDb : () -> LocalDb {
    override fun invoke(): LocalDb =
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb
}
