/*
 * Holds a signed 8-bit property's default, current and listed values; numberOfValues is set apart
 * from values.
 */
package com.elsadex.SDK

class PropInfo_EnumInt8 {
    var factoryDefaultValue: Byte = 0
    var currentValue: Byte = 0
    var numberOfValues: Byte = 0
    var values: Array<Byte> = arrayOf()
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
