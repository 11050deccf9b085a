/* Stand-in for the Facebook SDK's app events logger: logs each event under the tag "Facebook". */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String name, double value, Bundle params) {
        Log.d("Facebook", "logEvent name=" + name + " value=" + value + " params=" + params);
    }

    public void logEvent(String name, Bundle params) {
        Log.d("Facebook", "logEvent name=" + name + " params=" + params);
    }
}
