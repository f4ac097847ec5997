/*
 * Adds numeric current, default, range, step and allowed-value fields to DevicePropBase.
 */
package com.elsadex.SDK

/** Device Property */
class DeviceProp : DevicePropBase(){
    var currentValue: Long = 0
    var factoryDefaultValue = 0
    var maximumValue: Long = 0
    var minimumValue: Long = 0
    var numberOfValues : Int = 0
    var stepSize = 0
    var values = LongArray(0)
}
