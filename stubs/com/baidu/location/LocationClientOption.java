/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: the options
 * the app sets on a LocationClient. The coordinate type is kept but not applied; fixes keep the
 * device's coordinates.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
