/*
 * Holds an enumeration and a range description for each signed and unsigned 8-, 16- and 32-bit
 * type, plus string forms, all created eagerly so none is null; dataFormType starts as kUnknown.
 */
package com.elsadex.SDK

class DevicePropDesc {
    var dataFormType = SDKConst.DataFormType.kUnknown
    var enumInt8 = PropInfo_EnumInt8()
    var enumUInt8 = PropInfo_EnumUInt8()
    var enumInt16 = PropInfo_EnumInt16()
    var enumUInt16 = PropInfo_EnumUInt16()
    var enumInt32 = PropInfo_EnumInt32()
    var enumUInt32 = PropInfo_EnumUInt32()
    var rangeInt8 = PropInfo_RangeInt8()
    var rangeUInt8 = PropInfo_RangeUInt8()
    var rangeInt16 = PropInfo_RangeInt16()
    var rangeUInt16 = PropInfo_RangeUInt16()
    var rangeInt32 = PropInfo_RangeInt32()
    var rangeUInt32 = PropInfo_RangeUInt32()
    var enumStr = PropInfo_EnumStr()
    var rangeStr = PropInfo_RangeStr()

}
