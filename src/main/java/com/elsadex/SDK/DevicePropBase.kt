package com.elsadex.SDK

/** Base Device Property */
open class DevicePropBase {
    /** Device Property code */
     var devicePropertyCode = 0
    /** Device Property Data Type */
    var dataType = 0
    /** Get/Set */
    var getSet = 0

}
