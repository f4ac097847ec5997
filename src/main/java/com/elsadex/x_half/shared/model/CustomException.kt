/*
 * Two-constant enum, NO_ANOMALY and IS_ABNORMAL, with no fields or methods.
 */
package com.elsadex.x_half.shared.model

enum class CustomException {
    NO_ANOMALY,
    IS_ABNORMAL
}
