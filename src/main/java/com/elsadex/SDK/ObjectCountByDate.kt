/*
 * Pairs an image count with a date string, starting at zero and empty.
 */
package com.elsadex.SDK

class ObjectCountByDate {
    var numberOfImages : Int = 0
    var dateValue1 : String = ""
}
