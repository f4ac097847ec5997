/*
 * Keeps per-date handle groups in insertion order and spreads one flat list of handles across
 * them, filling each date's shortfall in turn.
 */
package com.elsadex.x_half.shared.logic.wrapper.common

class ImageHandlesByDateAll {
    private val handlesByDate = LinkedHashMap<String ,ImageHandlesByDate>()

    /**
     * A repeated date raises its existing total instead of replacing the group.
     */
    fun addImageHandlesByDate(date: String, count: Int) {
        if(!handlesByDate.containsKey(date)) {
            handlesByDate[date] = ImageHandlesByDate(date, count)
        } else {
            handlesByDate[date]!!.increaseCount(count)
        }
    }


    /**
     * Walks the dates in order, taking each date's expectedCount from the current offset. For
     * example, with 4 handles and dates needing 2 and 3, the first date gets handles 0 and 1. The
     * second date gets handles 2 and 3 and stays one short.
     */
    fun addImageHandles(imageHandles: List<Any>){
        var offset = 0
        handlesByDate.values.forEach {
            val needSize = it.expectedCount
            // A full or overfilled date takes nothing and leaves the offset unchanged.
            if(needSize  <= 0) {
                // 何もしない
                return@forEach
            }
            val addImageHandles: List<Any> = if (offset in 0..imageHandles.size) {
                val toIndex = offset + needSize
                if(toIndex in 0..imageHandles.size) {
                    // ImageHandleから該当範囲を取得できる場合
                    val subList = imageHandles.subList(offset, toIndex)
                    offset += needSize
                    subList
                } else {
                    // ImageHandleから該当範囲を取得できない場合アイテムだけ取得
                    val subList = imageHandles.subList(offset, imageHandles.size)
                    offset = imageHandles.size
                    subList
                }
            } else {
                imageHandles.subList(offset, imageHandles.size)
            }
            it.addImageHandles(addImageHandles)
        }
    }

    // 作成した管理データを取得する
    fun getImageHandlesByDateAll(): List<ImageHandlesByDate> {
        return handlesByDate.values.toList()
    }
}
