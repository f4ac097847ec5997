package screens.menu.usageinfo

// Empty callback for usage info screen (Int argument)
private val UsageInfoScreenEmptyIntCallback: (Int) -> Unit = {}
