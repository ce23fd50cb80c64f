/*
 * Header constants used by UdpClient: command codes where each response is its request plus one,
 * the two magic bytes and the 8-byte header length. An instance can also serialize a standalone
 * header message.
 */
package com.elvadex.colorear.protocal;

import com.elvadex.colorear.tools.ConvertUtil;

/***
 * 消息头结构体
 */
public class NetHead {
    public static final int cmdGetDevInfoReq = 0;
    public static final int cmdGetDevInfoRsp = 1;
    public static final int cmdSetUartAppAttrValueReq = 12;
    public static final int cmdSetUartAppAttrValueRsp = 13;
    public static final int cmdGetUartAppAttrValueReq = 14;
    public static final int cmdGetUartAppAttrValueRsp = 15;

    public static final int magic1 = 0x55;
    public static final int magic2 = 0xaa;
    public static final int netHeadLen = 8;

    public int msg_len = 12;
    public int msg_type;
    public int res_code = 0;
    public int reserv = 0;

    public NetHead(int type) {
        msg_type = type;
    }

    /**
     * Builds 12 bytes, not netHeadLen. It takes the last byte of each magic array and the last two
     * bytes of type, length and result code at offsets 2, 4 and 6. All four bytes of reserv go at
     * offsets 8..11, and msg_len defaults to 12 to match.
     */
    public byte[] toMsg() {
        byte[] res = new byte[netHeadLen+4];
        byte[] m1 = ConvertUtil.intToByteArray(magic1);
        byte[] m2 = ConvertUtil.intToByteArray(magic2);
        byte[] msgT = ConvertUtil.intToByteArray(msg_type);
        byte[] msgL = ConvertUtil.intToByteArray(msg_len);
        byte[] resC = ConvertUtil.intToByteArray(res_code);
        byte[] reS = ConvertUtil.intToByteArray(reserv);

        System.arraycopy(m1, 3, res, 0, 1);
        System.arraycopy(m2, 3, res, 1, 1);
        System.arraycopy(msgT, 2, res, 2, 2);
        System.arraycopy(msgL, 2, res, 4, 2);
        System.arraycopy(resC, 2, res, 6, 2);
        System.arraycopy(reS, 0, res, 8, 4);

        return res;
    }
}
