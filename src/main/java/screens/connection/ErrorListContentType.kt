package screens.connection

/*** 定义列表项的内容类型 */
fun <T> errorListContentType(contentType: (T) -> Any?, items: List<T>): (Int) -> Any? = { index -> contentType(items[index]) }
