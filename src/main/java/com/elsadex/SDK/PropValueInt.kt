/*
 * Mutable box for one Int value, zero until assigned.
 */
package com.elsadex.SDK

class PropValueInt {
    var propValue: Int = 0
}
