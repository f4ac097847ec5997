package com.elsadex.SDK

/**
 * Device Property (Text Type)
 */
class DevicePropStr : DevicePropBase(){
    /** Number of configurable values */
     var numberOfValues :Int = 0
    /** Factory default value */
    var factoryDefaultValueStr :String = ""
    /** Current Value */
    var currentValueStr : String = ""
    /** Minimum value */
    var minimumValueStr :String = ""
    /** Maximum value */
    var maximumValueStr :String = ""
    /** Step size */
    var stepSizeStr :String = ""
    /** Enumeration value */
     var valuesStr: Array<String> =  emptyArray()


}
