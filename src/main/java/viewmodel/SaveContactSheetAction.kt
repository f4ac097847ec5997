/*
 * Builds a contact sheet folder name from the model name and passes it to the supplied save
 * callback, together with the frame, exposure and roll strings and the timeout flag.
 */
package viewmodel

/** コンタクトシートを「FUJIFILM <機種名>_CONTACT」フォルダへ保存するアクション */
internal class SaveContactSheetAction(
    private val onSaveImage: suspend (folderName: String, filmFrameNumbers: String, exposureNumbers: String, rollNumber: String, isTimeout: Boolean) -> Unit,
    private val modelName: String
) {
    suspend operator fun invoke(
        filmFrameNumbers: String,
        exposureNumbers: String,
        rollNumber: String,
        isTimeout: Boolean
    ) {
        // The model name fills the %s slot.
        val folderName = String.format("FUJIFILM %s_CONTACT", modelName)
        onSaveImage(folderName, filmFrameNumbers, exposureNumbers, rollNumber, isTimeout)
    }
}
