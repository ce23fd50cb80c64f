package com.elvadex.colorear.protocal;

/***
 * OTA信息
 */
public class NetOtaInfo {
    /*固件URL*/
    byte []url;
}
