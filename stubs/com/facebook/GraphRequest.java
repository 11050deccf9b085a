/* Stand-in for the Facebook SDK's graph request: there is no server here, so it answers with no data. */
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONArray;

public class GraphRequest {
    private final GraphJSONArrayCallback callback;
    private Bundle parameters;

    private GraphRequest(GraphJSONArrayCallback callback) {
        this.callback = callback;
    }

    /** A friend list request for the token's user. */
    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request: logs it and calls back with a null list. */
    public void executeAsync() {
        Log.d("Facebook", "graph request " + parameters + ": no server, no data");
        // Calls back before returning; the Facebook SDK calls back later.
        callback.onCompleted(null, new GraphResponse());
    }

    /** Receives the list of users and the response. */
    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }
}
