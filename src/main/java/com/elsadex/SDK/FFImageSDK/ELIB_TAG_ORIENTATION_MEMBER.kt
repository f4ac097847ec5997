package com.elsadex.SDK.FFImageSDK

/**
 * Values 1 to 8 follow the EXIF Orientation tag. 0xffff is kept for a missing tag and 0 for any
 * other value, so both sit outside the EXIF range.
 */
enum class ELIB_TAG_ORIENTATION_MEMBER(val type: Int) {
    /** no orientation tag data */
    ELIB_TAG_ORIENTATION_MEMBER_NOTAG(0xffff),
    /**  upper left */
    ELIB_TAG_ORIENTATION_MEMBER_0(1),
    /**  upper right	*/
    ELIB_TAG_ORIENTATION_MEMBER_0R(2),
    /**  bottom right    */
    ELIB_TAG_ORIENTATION_MEMBER_180(3),
    /**  bottom left	  */
    ELIB_TAG_ORIENTATION_MEMBER_180R(4),
    /**  left top	*/
    ELIB_TAG_ORIENTATION_MEMBER_270R(5),
    /**  right top	  */
    ELIB_TAG_ORIENTATION_MEMBER_90(6),
    /**  right bottom    */
    ELIB_TAG_ORIENTATION_MEMBER_90R(7),
    /**  left bottom  */
    ELIB_TAG_ORIENTATION_MEMBER_270(8),
    /** and other */
    ELIB_TAG_ORIENTATION_MEMBER_UNKNOWN(0)
}
