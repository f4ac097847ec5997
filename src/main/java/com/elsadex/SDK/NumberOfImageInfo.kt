package com.elsadex.SDK

/** Number of saved images */
class NumberOfImageInfo {
    /**
     * Number of saved images
     */
    var numberOfImage :Long = 0
}
