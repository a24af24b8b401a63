/*
 * Stand-in for Baidu's location SDK (not served by any registry here): the listener that
 * LocationClient in this folder calls with each fix.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);

    public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
    }
}
