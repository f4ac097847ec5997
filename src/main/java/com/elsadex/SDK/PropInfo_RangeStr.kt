/*
 * Holds a string property's default and current values with minimum, maximum and value strings; no
 * checks here.
 */
package com.elsadex.SDK

class PropInfo_RangeStr {
    var factoryDefaultValue: String = ""
    var currentValue: String = ""
    var minimumValue: String = ""
    var maximumValue: String = ""
    var value: String = ""
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
