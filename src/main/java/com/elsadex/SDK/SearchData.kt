package com.elsadex.SDK

/**
 * value, value64 and valueString coexist; DataType is stored beside them.
 */
class SearchData {
    var PropertyCode: Short = 0
    var DataType: Short = 0
    var value64: Long = 0
    var value: Int = 0
    var valueString: String = ""
}
