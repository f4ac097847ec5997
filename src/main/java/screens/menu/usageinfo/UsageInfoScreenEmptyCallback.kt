package screens.menu.usageinfo

// Empty callback for usage info screen
private val UsageInfoScreenEmptyCallback: () -> Unit = {}
