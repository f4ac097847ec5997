package navigation.templates

/**
 * A shared callback with no effect, for slots needing a () -> Unit.
 */
internal val noOpAction: () -> Unit = {}
