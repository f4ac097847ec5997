/*
 * Holds a property's default, current and listed values in Short fields; numberOfValues is set
 * apart from values.
 */
package com.elsadex.SDK

class PropInfo_EnumUInt16 {
    var factoryDefaultValue: Short = 0
    var currentValue: Short = 0
    var numberOfValues: Short = 0
    var values: Array<Short> = arrayOf()
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
