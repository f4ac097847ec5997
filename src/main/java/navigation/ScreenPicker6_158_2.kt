/*
 * Suspending Navigation helper that asks events.getAvailableFolderName for a folder name, passing
 * the locally configured save-location target, and returns its result.
 */
package navigation

import com.elsadex.x_half.shared.datalayer.functions.getAvailableFolderName
import com.elsadex.x_half.shared.viewmodel.Navigation

private suspend fun Navigation.screenPicker6_158_2(folderName: String) =
    events.getAvailableFolderName(folderName, stateManager.dataRepository.localSettings.saveLocationTarget)
