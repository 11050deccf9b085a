/* Stand-in for the Facebook SDK's graph request: there is no server here, so it answers with no data. */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;

public class p {
    private final c_2 callback;
    private Bundle parameters;

    private p(c_2 callback) {
        this.callback = callback;
    }

    /** A friend list request for the token's user. */
    public static p a(a_2 token, c_2 callback) {
        return new p(callback);
    }

    public void a(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request: logs it and calls back with a null list. */
    public void j() {
        Log.d("Facebook", "graph request " + parameters + ": no server, no data");
        callback.a(null, new s());
    }

    /** Receives the list of users and the response. */
    public interface c_2 {
        void a(JSONArray objects, s response);
    }
}
