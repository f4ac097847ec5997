/*
 * Holds a string property's default, current and listed values; numberOfValues is set apart from
 * values.
 */
package com.elsadex.SDK

class PropInfo_EnumStr {
    var factoryDefaultValue: String = ""
    var currentValue: String = ""
    var numberOfValues: Int = 0
    var values: Array<String> = arrayOf()
    var getSet: Byte = 0
    var devicePropertyCode: Short = 0
}
