/*
 * Stand-in for Baidu's location SDK (not served by any registry here): the options that
 * LocationClient in this folder reads. Location mode and coordinate type have no effect here:
 * fixes pass as the device gives them.
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    private int scanSpan;
    private boolean openGps;
    private boolean needAddress;

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }
}
