/*
 * Plain holder of four text fields: date, wifi, mobile and total.
 */
package com.elvoro.network.Utils;

public class DataInfo {
    public String date;
    public String wifi;
    public String mobile;
    public String total;
}
