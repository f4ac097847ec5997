/*
 * Defines two kinds of connection list as enum constants.
 */
package com.elsadex.x_half.shared.viewmodel.screens.connection

enum class ConnectionListType {
    FILMCAPTURE,
    PAIRINGFILMTRANSMITASCREEN
}
