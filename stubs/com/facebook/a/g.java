/* Stand-in for the Facebook SDK's app events logger: logs each event under the tag "Facebook". */
package com.facebook.a;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {

    public static g a(Context context) {
        return new g();
    }

    public void a(String name, double value, Bundle params) {
        Log.d("Facebook", "logEvent name=" + name + " value=" + value + " params=" + params);
    }

    public void a(String name, Bundle params) {
        Log.d("Facebook", "logEvent name=" + name + " params=" + params);
    }
}
