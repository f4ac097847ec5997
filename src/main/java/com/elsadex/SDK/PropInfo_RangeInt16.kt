/*
 * Holds a 16-bit property's default and current values with minimum, maximum and value; nothing
 * here checks them.
 */
package com.elsadex.SDK

class PropInfo_RangeInt16 {
    var factoryDefaultValue: Short = 0
    var currentValue: Short = 0
    var minimumValue: Short = 0
    var maximumValue: Short = 0
    var value: Short = 0
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
