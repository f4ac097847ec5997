/*
 * Holds a property's default and current values with minimum, maximum and value in Int fields; no
 * checks.
 */
package com.elsadex.SDK

class PropInfo_RangeUInt32 {
    var factoryDefaultValue: Int = 0
    var currentValue: Int = 0
    var minimumValue: Int = 0
    var maximumValue: Int = 0
    var value: Int = 0
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
