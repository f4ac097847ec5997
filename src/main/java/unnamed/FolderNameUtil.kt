/*
 * Builds three folder names from the model name once at construction. getFolderName maps codes 3
 * and 4 to their own folders and every other value to the single folder.
 */
package unnamed

class FolderNameUtil(modelName: String) {
    private val twoInOneFolderName = String.format("FUJIFILM %s_2IN1", modelName)
    private val rollFolderName = String.format("FUJIFILM %s_SLIDESHOW", modelName)
    private val singleFolderName = String.format("FUJIFILM %s_S", modelName)
    fun getFolderName(type: Int): String{
        return when (type){
            3 -> { twoInOneFolderName }
            4 -> { rollFolderName }
            else -> { singleFolderName }
        }
    }
}
