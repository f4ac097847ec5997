/*
 * Collects image handles for one date, measured against a running total count.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

class ImageHandlesByDate (val date: String, private var count : Int) {
    private val imageHandles = ArrayList<Any>()

    fun addImageHandles(imageHandles: List<Any>) {
        this.imageHandles.addAll(imageHandles)
    }

    fun increaseCount(size: Int) {
        count += size
    }

    /**
     * Gives the number of handles still missing; for example, count 5 with 3 stored gives 2. The
     * result is negative if more handles were added than counted.
     */
    val expectedCount: Int
        get()  = count - imageHandles.size

    val imageHandleList: List<Any>
        get() = imageHandles
}
