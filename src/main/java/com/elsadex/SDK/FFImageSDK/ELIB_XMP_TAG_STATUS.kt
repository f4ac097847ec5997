/*
 * Short status values: 0 marks an XMP tag disabled, 1 enabled.
 */
package com.elsadex.SDK.FFImageSDK

enum class ELIB_XMP_TAG_STATUS(val value: Short) {
    ELIB_XMP_TAG_STATUS_DISABLE(0), /* invalid */
    ELIB_XMP_TAG_STATUS_ENABLE(1)	/* valid	 */
}
