/*
 * One property code with its data type and Long, Int and String value slots.
 */
package com.elsadex.SDK

class SearchData {
    var propertyCode: Short = 0
    var dataType: Short = 0
    var value64: Long = 0
    var value: Int = 0
    var valueString: String = ""
}
