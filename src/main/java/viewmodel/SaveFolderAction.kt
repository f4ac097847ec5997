/*
 * Forwards a save request to the supplied callback using the folder name fixed at construction,
 * and passes the frame, exposure and roll strings and the timeout flag through unchanged.
 */
package viewmodel

/** 利用可能なフォルダ名で保存するアクション */
internal class SaveFolderAction(
    private val onSaveImage: suspend (folderName: String, filmFrameNumbers: String, exposureNumbers: String, rollNumber: String, isTimeout: Boolean) -> Unit,
    private val availableFolderName: String
) {
    suspend operator fun invoke(
        filmFrameNumbers: String,
        exposureNumbers: String,
        rollNumber: String,
        isTimeout: Boolean
    ) {
        onSaveImage(availableFolderName, filmFrameNumbers, exposureNumbers, rollNumber, isTimeout)
    }
}
