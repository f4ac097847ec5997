/*
 * Short flag values marking a tag disabled (0) or enabled (1).
 */
package com.elsadex.SDK.FFImageSDK

enum class ELIB_TAG_ENABLE_FLAG(val type: Short) {
    ELIB_TAG_DISABLE((0x00).toShort()), /* INVALID */
    ELIB_TAG_ENABLE((0x01).toShort()) /* VALID	*/

}
