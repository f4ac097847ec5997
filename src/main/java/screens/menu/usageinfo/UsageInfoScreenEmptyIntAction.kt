package screens.menu.usageinfo

// Empty lambda for usage info screen (Int argument)
private val UsageInfoScreenEmptyIntAction: (Int) -> Unit = {}
