/*
 * Names the two save locations, each with a fixed integer index.
 */
package com.elsadex.x_half.shared.datalayer.objects

enum class SaveLocationTarget(val index: Int){
    INTERNAL(0),
    EXTERNAL(1)
}
