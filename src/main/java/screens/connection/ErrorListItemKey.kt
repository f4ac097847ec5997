package screens.connection

/*** 定义列表项的唯一标识符 */
fun <T> errorListItemKey(key: (T) -> Any?, items: List<T>): (Int) -> Any? = { index -> key(items[index]) }
