package com.talnero.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

/**
 * Reads the active network from ConnectivityManager as a pair (mobile connected, wifi connected);
 * any connected network other than wifi counts as mobile. No connection gives (false, false).
 */
public class ConnectionState {

    public static Pair<Boolean, Boolean> getState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        boolean wifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
        // At most one of the two is true; an ethernet connection, for example, gives (true,
        // false).
        return new Pair<>(connected && !wifi, wifi);
    }

    public static Pair<Boolean, Boolean> getNetworkStatus(Context context) {
        return getState(context);
    }
}
