package screens.menu

import com.elsadex.x_half.shared.utils.FFPostHogTool

// Toggles the folder selection; an empty string means no folder is selected.
fun FolderClickAction(
    folder: String,
    checked: Boolean,
    checkedFolderDelegate: (String) -> Unit,
): () -> Unit = {
    if (folder == "_FUJI") {
        // Only the "_FUJI" folder is logged; any other folder toggles without a button event.
        FFPostHogTool.notifyButton("viewWithInCamera-filter-01-007")
    }
    checkedFolderDelegate.invoke(if (!checked) folder else "")
}
