package screens.photo

/**
 * Default per-item function for the item lists: returns `null` for every item.
 */
val DefaultItemKey: (Any?) -> Any? = { null }
