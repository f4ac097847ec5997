package com.elsadex.x_half.shared.logic.wrapper.common

/**
 * WLAN接続状態
 */
enum class WLANConnectionState{
  /**切断*/
  DISCONNECTED,
  /**要求*/
  REQUESTING,
  /**起動中*/
  AP_LAUNCHING,
  /**接続中*/
  CONNECTING,
  /**接続可能*/
  WLAN_AVAILABLE,
  /**接続*/
  CONNECTED,
  /**切断中*/
  DISCONNECTING
}
