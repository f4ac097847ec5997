package viewmodel

/** 何もしないアクション */
internal val NoOpAction: () -> Unit = {}
