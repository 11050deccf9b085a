/* Stand-in for Firebase Analytics: logs each event under the tag "Firebase". */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /** Logs an event. */
    public void logEvent(String name, Bundle params) {
        Log.d("Firebase", "logEvent name=" + name + " params=" + params);
    }
}
