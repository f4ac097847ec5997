/*
 * Declaration order sets severity, which FFLog's >= threshold check compares.
 */
package com.elsadex.x_half.shared.utils

enum class LOG_LEVEL {
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
