/*
 * Callback that receives a network status code from ConnectivityChangeReceiver.
 */
package com.tordevo.mettingapps.Util;

public interface ConnectivityChangeListener {
    void connectivityStatus(int status);
}
