package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

// Selects the folder when checked; an empty string means no folder is selected.
fun FolderCheckedChange(
    folder: String,
    checkedFolderDelegate: (String) -> Unit,
): (Boolean) -> Unit = {
    if (folder == "_FUJI") {
        // Only the "_FUJI" folder is logged; unchecking passes "" whichever folder was checked.
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-007")
    }
    checkedFolderDelegate.invoke(if (it) folder else "")
}
