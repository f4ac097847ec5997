package screens.menu

// Default item handler that ignores the given value.
val DeletePairItemCallback = { name : String -> }
