package com.elvadex.colorear.protocal;

/***
 * 电池信息
 */
public class NetBatInfo {
    /*电量*/
    byte val;
    /*保留*/
    byte []reserve;
}
