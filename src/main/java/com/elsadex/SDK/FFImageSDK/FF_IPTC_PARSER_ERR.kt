package com.elsadex.SDK.FFImageSDK

/*
**  Error codes which can be returned by the FF IPTC parser
*/
enum class FF_IPTC_PARSER_ERR(val value:Int) {
    NoError(0x00000000),       // No error occurred

    /*
    **  General errors
    */
    GeneralErro(-0x0000000000000001),
    /**
     * All error codes are negative and NoError is 0, so checking for a value below zero catches
     * every failure listed here.
     */
    ParamError(-0x00000000000000002),
    FileError(-0x00000000000000003),
    MemError(-0x00000000000000004),
    DiskLowError(-0x00000000000000005)
}
