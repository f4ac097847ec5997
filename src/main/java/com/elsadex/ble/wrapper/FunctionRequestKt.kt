/*
 * Reverse lookup from a UShort code to FunctionRequest; an unmatched code gives null.
 */
@file:JvmName("FunctionRequestKt")

package com.elsadex.ble.wrapper

fun UShort.toFunctionRequest(): FunctionRequest? = FunctionRequest.entries.firstOrNull { it.value == this }
