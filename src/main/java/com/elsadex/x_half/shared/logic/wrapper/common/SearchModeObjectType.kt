package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * 検索モードオブジェクトタイプ制御
 */
enum class SearchModeObjectType(val value: Short) {
    /** 0:ファイル(ディレクトリ不使用) */
    SEARCH_OBJECT_FILE(0),
    /** 1:ディレクトリ */
    SEARCH_OBJECT_FOLDER(1),
    /** 2:フィルムフォルダ */
    SEARCH_OBJECT_FILM_FOLDER(2),
    /** 3:ファイルとディレクトリ両方 */
    SEARCH_OBJECT_FOLDER_AND_FILE(3);
}
