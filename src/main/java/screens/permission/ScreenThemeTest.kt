package screens.permission

/** Marks a screen for the theme preview; showWhiteBg previews it on a white background. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FUNCTION)
annotation class ScreenThemeTest(val showWhiteBg: Boolean = false)
