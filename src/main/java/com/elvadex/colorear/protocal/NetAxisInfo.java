/*
 * Package-private holder for x, y and z ints plus a reserved int.
 */
package com.elvadex.colorear.protocal;

/***
 * 方向数据，角速度数据
 */
public class NetAxisInfo {
    int x;
    int y;
    int z;
    /*保留*/
    int reserve;
}
