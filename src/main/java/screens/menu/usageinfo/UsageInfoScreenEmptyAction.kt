package screens.menu.usageinfo

// Empty lambda for usage info screen
private val UsageInfoScreenEmptyAction: () -> Unit = {}
