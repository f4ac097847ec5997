/*
 * Supplies the local database, fetched afresh through the SDK wrapper manager's data repository on
 * every invocation.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

import mylocal.db.LocalDb

object FilterAndDeleteNonExistingGalleryLocalDb : () -> LocalDb {
    override fun invoke(): LocalDb =
        FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository.localDb
}
