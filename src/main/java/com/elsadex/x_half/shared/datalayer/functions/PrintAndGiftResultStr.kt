package com.elsadex.x_half.shared.datalayer.functions

/** The print and gift service's answer to a product post: the address of the page to open. */
typealias PrintAndGiftResultStr = String
