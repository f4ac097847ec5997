package viewmodel

/**
 * ポップアップ状態
 */
sealed interface PopupUiState {
    /** メッセージ無し */
    data object None : PopupUiState
    /** 確認ダイアログ */
    class PromptDialog(
        val action: () -> Unit,
        val onConfirm: () -> Unit
    ) : PopupUiState
    /** 保護カード検出の通知ダイアログ */
    class ProtectedCardDialog(
        val onConfirm: () -> Unit
    ) : PopupUiState
    /** ストレージ容量不足の通知ダイアログ */
    class NoSpaceErrorDialog(
        val onConfirm: () -> Unit
    ) : PopupUiState
    /** システムエラーの通知ダイアログ */
    data object SystemErrorDialog : PopupUiState
    /** 共通エラーダイアログ */
    class GeneralErrorDialog(
        val onConfirm: () -> Unit
    ) : PopupUiState
}
