/*
 * Byte-array holder for firmware and AP data, with a fixed-length constant.
 */
package com.elvadex.colorear.protocal;

/***
 * 设备信息，包括固件版本信息和AP信息
 */
public class NetDevInfo {
    /*固件版本信息*/
    byte []dev_ver;
    /*AP信息*/
    byte []dev_ap;

    public static final int netDevInfoLen = 0x28;
}
