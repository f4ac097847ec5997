/*
 * Acts as a per-path callback that keeps folders whose name fully matches a five-group pattern and
 * describes a valid range, appending each as FolderData to the caller-owned matchedDirs list. The
 * caller supplies the pattern and date formatter, and the manager only parses the two date groups.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import java.nio.file.Path
import java.time.format.DateTimeFormatter
import java.util.regex.Pattern

class FindFoldersAction(
    private val pattern: Pattern,
    private val manager: GalleryManager,
    private val dateFormatter: DateTimeFormatter,
    private val matchedDirs: MutableList<GalleryManager.FolderData>
) : (Path) -> Unit {
    override fun invoke(it: Path) {
        val match = pattern.matcher(it.fileName.toString())
        if (match.matches()) {

            val uid = match.group(1)!!
            val beginDate = match.group(2)!!
            val flippedEndDate = match.group(3)!!
            val beginPosition = match.group(4)!!
            val flippedEndPosition = match.group(5)!!

            val beginDateLD = manager.parseDate(beginDate, dateFormatter)
            val flippedEndDateLD = manager.parseDate(flippedEndDate, dateFormatter)

            val beginPositionInt = beginPosition.toInt()
            val flippedEndPositionInt = flippedEndPosition.toInt()

            // Keeps the folder only when both dates parse, the begin date is not after the flipped
            // end date, and the flipped end position does not exceed the begin position; e.g.
            // positions 5 and 3 pass, while 3 and 5 are dropped.
            if (beginDateLD != null &&
                flippedEndDateLD != null &&
                beginDateLD <= flippedEndDateLD &&
                flippedEndPositionInt <= beginPositionInt
            ) {
                val rollData = GalleryManager.FolderData(
                    fullPath = it.fileName.toString(),
                    uid = uid,
                    beginDate = beginDate,
                    flippedEndDate = flippedEndDate,
                    beginPosition = beginPosition,
                    flippedEndPosition = flippedEndPosition,
                )
                matchedDirs.add(rollData)

            }
        }
    }
}
