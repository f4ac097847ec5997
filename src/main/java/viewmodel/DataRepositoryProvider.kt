/*
 * Supplies the repository on each call by reading it from the SDK wrapper manager's navigation
 * events.
 */
package viewmodel

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

object DataRepositoryProvider : () -> Repository {
    override fun invoke(): Repository {
        return FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository
    }
}
