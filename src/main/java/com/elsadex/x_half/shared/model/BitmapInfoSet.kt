package com.elsadex.x_half.shared.model

/**
 * Groups bitmaps under one datetime string.
 */
data class BitmapInfoSet constructor(var datetime: String, var isSelected: Boolean, val bitmaps: List<BitmapInfo>) {
}
