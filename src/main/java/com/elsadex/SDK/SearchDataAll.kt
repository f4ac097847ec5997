package com.elsadex.SDK

/**
 * searchDataNum is stored separately and is not kept equal to the list size.
 */
class SearchDataAll {
    var searchDataNum: Int =0
    var pSearchDataValues: MutableList<SearchData> = mutableListOf()
}
