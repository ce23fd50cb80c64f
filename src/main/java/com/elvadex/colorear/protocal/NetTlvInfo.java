/*
 * Constants only: three attribute type codes and a four-byte header length for TLV records.
 */
package com.elvadex.colorear.protocal;

/***
 * 通用TLV结构头部
 */
public class NetTlvInfo {
    /*类型定义*/
    public static final int netAtoyAttrType = 0x0002;
    public static final int netVideoResAttrType = 0x0003;
    public static final int netVideoImgCrop = 0x0004;

    public static final int netTlvHeadLen = 0x4;
}
