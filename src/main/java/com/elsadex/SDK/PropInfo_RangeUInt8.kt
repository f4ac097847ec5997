/*
 * Holds a property's default and current values with minimum, maximum and value in Byte fields; no
 * checks.
 */
package com.elsadex.SDK

class PropInfo_RangeUInt8 {
    var factoryDefaultValue: Byte = 0
    var currentValue: Byte = 0
    var minimumValue: Byte = 0
    var maximumValue: Byte = 0
    var value: Byte = 0
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
