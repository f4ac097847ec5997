package com.elsadex.SDK

/**
 * SearchDataNum is stored separately and is not kept equal to the list size.
 */
class SearchDataAll {
    var SearchDataNum: Int =0
    var pSearchDataValues: MutableList<SearchData> = mutableListOf()
}
