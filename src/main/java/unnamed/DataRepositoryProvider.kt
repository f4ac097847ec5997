/*
 * Returns the SDK navigation's data repository, reading it from the wrapper manager on each call.
 */
package unnamed

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.logic.wrapper.manager.FFSdkWrapperAndroidManager

object DataRepositoryProvider : () -> Repository { override fun invoke(): Repository = FFSdkWrapperAndroidManager.kmp.navigation.events.dataRepository }
