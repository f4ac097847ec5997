/*
 * Stores the given save location target in local settings by plain property assignment.
 */
package com.elsadex.x_half.shared.datalayer.functions

import com.elsadex.x_half.shared.datalayer.Repository
import com.elsadex.x_half.shared.datalayer.objects.SaveLocationTarget

fun Repository.setSaveLocation(target: SaveLocationTarget){
    localSettings.saveLocationTarget = target
}
