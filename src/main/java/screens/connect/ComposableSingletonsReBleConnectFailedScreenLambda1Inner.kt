package screens.connect

// No-op click handler for the preview.
internal object ReBleConnectFailedPreviewHelpClick : () -> Unit {
  /**
   * Does nothing, so tapping help in the preview has no effect.
   */
  override fun invoke() {
  }
}
