/*
 * Converts ints and shorts to and from byte arrays. Writes and the one-argument reads are
 * big-endian; the index-based reads are little-endian. Each read masks bytes as unsigned and
 * returns 0 for an empty array. Arrays shorter than the full width fall back to a big-endian read
 * from position 0.
 */
package com.elvadex.colorear.tools;

public class ConvertUtil {

    /**
     * Int to byte[]  【通用】
     */
    public static byte[] intToByteArray(int i) {
        byte[] result = new byte[4];
        // Most significant byte first, e.g. 0x01020304 gives {1, 2, 3, 4}.
        result[0] = (byte)((i >> 24) & 0xFF);
        result[1] = (byte)((i >> 16) & 0xFF);
        result[2] = (byte)((i >> 8) & 0xFF);
        result[3] = (byte)(i & 0xFF);
        return result;
    }

    /**
     * byte[] to int 【通用】
     */
    public static int byteArrayToInt(byte[] bytes) {
        int value= 0;
        //由高位到低位
        if (bytes.length==0){
            return 0;
        }
        // Only the first four bytes are read; anything beyond is ignored.
        if (bytes.length>=4) {
            for (int i = 0; i < 4; i++) {
                int shift= (4 - 1 - i) * 8;
                // The mask stops sign extension, so byte -1 contributes 255.
                value +=(bytes[i] & 0x000000FF) << shift;//往高位游
            }
        }else{
            // A short array is read big-endian as unsigned, e.g. {0x01, 0x02} gives 258.
            for (int i = bytes.length-1; i >=0; i--) {
                int shift= (bytes.length - 1 - i) * 8;
                value +=(bytes[i] & 0x000000FF) << shift;//往高位游
            }
        }
        return value;
    }


    /**
     * byte[] to int, little-endian from index 【通用】
     */
    public static int byteArrayToInt(byte[] bytes,int index) {
        int value= 0;
        if (bytes.length==0){
            return 0;
        }
        // The length test covers the whole array, not index plus four; fewer than four bytes after
        // index throws ArrayIndexOutOfBoundsException. {4, 3, 2, 1} at index 0 gives 0x01020304.
        if (bytes.length>=4) {
            for (int i = 0; i < 4; i++) {
                int shift= i * 8;
                value +=(bytes[i+index] & 0x000000FF) << shift;//往高位游
            }
        }else{
            // Here index is not used; the whole short array is read big-endian.
            for (int i = bytes.length-1; i >=0; i--) {
                int shift= (bytes.length - 1 - i) * 8;
                value +=(bytes[i] & 0x000000FF) << shift;//往高位游
            }
        }
        return value;
    }

    /**
     * byte[] to short, little-endian from index 【通用】
     */
    public static int byteArrayToShort(byte[] bytes,int index) {
        int value= 0;
        if (bytes.length==0){
            return 0;
        }
        // Reads two bytes at index, low byte first, e.g. {0x34, 0x12} gives 4660; the result is
        // unsigned, 0 to 65535.
        if (bytes.length>=2) {
            for (int i = 0; i < 2; i++) {
                int shift= i * 8;
                value +=(bytes[i+index] & 0x000000FF) << shift;//往高位游
            }
        }else{
            for (int i = bytes.length-1; i >=0; i--) {
                int shift= (bytes.length - 1 - i) * 8;
                value +=(bytes[i] & 0x000000FF) << shift;//往高位游
            }
        }
        return value;
    }

    /**
     * short to byte[] 【通用】
     */
    public static byte[] shortToByteArray(short i) {
        byte[] result = new byte[2];
        result[0] = (byte)((i >> 8) & 0xFF);
        result[1] = (byte)(i & 0xFF);
        return result;
    }

    /**
     * byte[] to short  【通用】
     */
    public static int byteArrayToShort(byte[] bytes) {
        // The sum is narrowed into a short, so {0xFF, 0xFF} returns -1, and any length other than
        // 2 returns 0.
        short value= 0;
        //由高位到低位
        if (bytes.length!=2){
            return 0;
        }
        for (int i = 0; i < 2; i++) {
            int shift= (2 - 1 - i) * 8;
            value +=(bytes[i] & 0x000000FF) << shift;//往高位游
        }
        return value;
    }
}
