/*
 * Broadcast receiver that, on a connectivity change, reads the active network type and hands a
 * status code to the listener given to its constructor. getConnectivityStatus turns the system
 * network info into a type, getNetworkStatus maps that type to the matching status, and setResult
 * posts the delivery as a Runnable on the receiving thread.
 */
package com.tordevo.mettingapps.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

public class ConnectivityChangeReceiver extends BroadcastReceiver
{
    /**
     * The status codes share their values with the TYPE constants below, so the mapping in
     * getNetworkStatus keeps each number unchanged.
     */
    public static final int NETWORK_STATUS_NOT_CONNECTED = 0, NETWORK_STAUS_WIFI = 1, NETWORK_STATUS_MOBILE = 2;

    ConnectivityChangeListener listener;
    public ConnectivityChangeReceiver(ConnectivityChangeListener cl){
        listener = cl;
    }

    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final int status = getNetworkStatus(context);
        // Only the connectivity action reaches the listener, though the status is read for every
        // intent.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            setResult(status);
        }
    }

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // No active network, or any type other than Wi-Fi or mobile, counts as not connected.
        if (null != activeNetwork) {
            if(activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if(activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    public static int getNetworkStatus(Context context) {
        int conn = ConnectivityChangeReceiver.getConnectivityStatus(context);
        int status = 0;
        if (conn == ConnectivityChangeReceiver.TYPE_WIFI) {
            status = NETWORK_STAUS_WIFI;
        } else if (conn == ConnectivityChangeReceiver.TYPE_MOBILE) {
            status = NETWORK_STATUS_MOBILE;
        } else if (conn == ConnectivityChangeReceiver.TYPE_NOT_CONNECTED) {
            status = NETWORK_STATUS_NOT_CONNECTED;
        }
        return status;
    }


    public void setResult(final int status)
    {
        // A Handler built with no Looper binds to the calling thread's Looper, which must exist.
        // onReceive normally runs on the main thread, so the listener is called there after
        // onReceive returns.
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                if(listener!=null){
                    listener.connectivityStatus(status);
                }
            }
        });

    }

}
