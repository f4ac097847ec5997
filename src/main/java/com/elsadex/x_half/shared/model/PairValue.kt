/*
 * Immutable holder of two Ints with data-class equality and copy.
 */
package com.elsadex.x_half.shared.model

data class PairValue(val utilizationProtocol : Int, val privacyPolicy: Int)
