/*
 * Mutable event record: an event code, a data type, one value field per integer width, and a
 * 100-character buffer with a length count.
 */
package com.elsadex.SDK

class CAMERA_EVENT_DATA {
    var pValueString : CharArray = CharArray(100)
    var eventCode :Int = 0
    var dataType :Int = 0
    var value8 :Byte = 0
    var value16 : Short = 0
    var value32 : Int = 0
    var value64 : Long = 0
    var uValue8 : Byte = 0
    var uValue16 : Short = 0
    var uValue32 : Int = 0
    var uValue64 : Long = 0
    var valueStringLength : Int = 0
}
