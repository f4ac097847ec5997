/*
 * Holds a property's default, current and listed values in Byte fields; numberOfValues is set
 * apart from values.
 */
package com.elsadex.SDK

class PropInfo_EnumUInt8 {
    var factoryDefaultValue: Byte = 0
    var currentValue: Byte = 0
    var numberOfValues: Byte = 0
    var values: Array<Byte> = arrayOf()
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
