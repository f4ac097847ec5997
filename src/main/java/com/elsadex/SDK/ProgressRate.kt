/*
 * Mutable holder for one progress value, zero until assigned.
 */
package com.elsadex.SDK

class ProgressRate {
    var progress: Int = 0
}
