/*
 * Holds an 8-bit property's default and current values with minimum, maximum and value; no checks
 * here.
 */
package com.elsadex.SDK

class PropInfo_RangeInt8 {
    var factoryDefaultValue: Byte = 0
    var currentValue: Byte = 0
    var minimumValue: Byte = 0
    var maximumValue: Byte = 0
    var value: Byte = 0
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
