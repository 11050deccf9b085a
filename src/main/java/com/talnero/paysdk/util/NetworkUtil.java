package com.talnero.paysdk.util;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnero.common.app.AppContext;

public class NetworkUtil {
    /** True when the cashier page at url is its pay result page. */
    public static boolean isPayResultUrl(String url) {
        // Matches anywhere in the url, so a query or fragment containing "payResult" also counts.
        return url != null && url.contains("payResult");
    }

    /** True when the default (active) network is connected. */
    public static boolean isDefaultNetworkAvailable() {
        ConnectivityManager cm = AppContext.getContext().getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network.
        return info != null && info.isConnected();
    }
}
