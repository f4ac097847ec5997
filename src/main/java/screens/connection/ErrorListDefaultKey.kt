package screens.connection

/**
 *  錯誤列表項目的預設值，一律回傳 null
 *
 */
val ErrorListDefaultKey: (BitmapErrorResponseData) -> Nothing? = { null }
