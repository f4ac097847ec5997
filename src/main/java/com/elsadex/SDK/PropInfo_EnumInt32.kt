/*
 * Holds a signed 32-bit property's default, current and listed values; numberOfValues is set apart
 * from values.
 */
package com.elsadex.SDK

class PropInfo_EnumInt32 {
    var factoryDefaultValue: Int = 0
    var currentValue: Int = 0
    var numberOfValues: Int = 0
    var values: Array<Int> = arrayOf()
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
