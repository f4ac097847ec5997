/*
 * Orders files by last-modified time, oldest first; files whose time cannot be read count as 0 and
 * sort first.
 */
package com.elsadex.x_half.shared.datalayer.sources.gallery

import java.io.File
import java.util.Comparator

import kotlin.comparisons.compareValues

class FileLastModifiedComparator : Comparator<File> {
    override fun compare(p0: File, p1: File): Int {
        return compareValues(p0.lastModified(), p1.lastModified())
    }
}
