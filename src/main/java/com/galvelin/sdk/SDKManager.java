/*
 * Process-wide singleton that discovers SDKClass implementations at runtime and forwards Activity
 * lifecycle events and named JSON calls to them. initGLSurfaceView stores the context and loads
 * the client list. Every dispatch method, init and setChannelId iterate that list, which stays
 * null until loadClients runs, so loading must come first. Named calls are routed by findClient,
 * which matches the "sdk" value against each client's simple class name, and then by reflection to
 * a public method taking a JSONObject.
 */
package com.galvelin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import com.galvelin.sdk.internal.SdkUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SDKManager {
    private static SDKManager instance;
    private Context context = null;
    private List<SDKClass> clients = null;
    private static String TAG = "SDKWrapper";

    /**
     * Created on the first call and kept for the life of the process.
     */
    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }

        return instance;
    }

    /**
     * Compares against the simple class name, so "SystemSdk" matches a class whose name ends in
     * .SystemSdk; the first match in scan order wins, and null or empty names match nothing.
     */
    private SDKClass findClient(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        for (SDKClass client : this.clients) {
            if (client.getClass().getSimpleName().equals(name)) {
                return client;
            }
        }

        return null;
    }

    /**
     * Like the other dispatch methods, this calls every loaded client in the order loadClients
     * found them.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass client : this.clients) {
            client.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void init(Context context) {
        this.context = context;
        for (SDKClass client : this.clients) {
            client.init(context);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        for (SDKClass client : this.clients) {
            client.onNewIntent(intent);
        }
    }

    public void dispatchConfigurationChanged(Configuration newConfig) {
        for (SDKClass client : this.clients) {
            client.onConfigurationChanged(newConfig);
        }
    }

    /**
     * The context must be set before loadClients, which reads it; each call builds new client
     * instances and replaces the previous list.
     */
    public void initGLSurfaceView(GLSurfaceView glSurfaceView, Context context) {
        this.context = context;
        this.loadClients();
        for (SDKClass client : this.clients) {
            client.setGLSurfaceView(glSurfaceView);
        }
    }

    public void dispatchRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass client : this.clients) {
            client.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void setChannelId(String channelId) {
        for (SDKClass client : clients) {
            client.setChannelId(channelId);
        }
    }

    public void invokeMethod(String methodName, JSONObject args) throws Exception {
        // getString throws JSONException when "sdk" is absent. getMethod needs a public method
        // with exactly a JSONObject parameter and throws NoSuchMethodException otherwise, and an
        // exception from the target comes back wrapped in InvocationTargetException.
        SDKClass client = findClient(args.getString("sdk"));
        if (client != null) {
            Method method = client.getClass().getMethod(methodName, args.getClass());
            method.invoke(client, args);
            return;
        }

        throw new Exception("找不到sdk." + methodName + "的接入实现");
    }

    /**
     * Returns false only when no client has that name; a client without the method makes getMethod
     * throw NoSuchMethodException to the caller.
     */
    public boolean isMethodSupported(String sdkName, String methodName) throws NoSuchMethodException {
        SDKClass sdk = findClient(sdkName);
        if (sdk != null) {
            sdk.getClass().getMethod(methodName, JSONObject.class);
            return true;
        } else {
            Log.d(TAG, "check: 找不到" + sdkName + "." + methodName + "的接入实现");
            return false;
        }
    }

    public Context getContext() {
        return this.context;
    }

    public void dispatchSaveInstanceState(Bundle savedInstanceState) {
        for (SDKClass client : this.clients) {
            client.onSaveInstanceState(savedInstanceState);
        }
    }

    // 加载 com.galvelin.sdk.impl 包下以 Sdk 结尾的实现类
    public void loadClients() {
        String targetPackage = "com.galvelin.sdk.impl";
        // Builds a regex from the package, giving ^com\.galvelin\.sdk\.impl\..*Sdk$, so any class in
        // that package or below whose name ends in "Sdk" is loaded.
        String classNamePattern = "^" + targetPackage.replace(".", "\\.") + "\\..*Sdk$";
        Log.d(TAG, "match sdk class:" + classNamePattern);
        // Class names are matched in full against the pattern, base APK first, then split APKs.
        List<String> classNames = SdkUtils.findClassNames(getContext().getApplicationContext(), classNamePattern);
        ArrayList<SDKClass> sdks = new ArrayList<SDKClass>();
        for(String className: classNames) {
            try {
                // Needs a public no-argument constructor; a class that cannot be created or is not
                // an SDKClass is logged and skipped.
                sdks.add((SDKClass) Class.forName(className).newInstance());
                Log.d(TAG, "sdk loaded: " + className);
            } catch (Exception e) {
                Log.e(TAG, "sdk load error: " + className);
            }
        }
        clients = sdks;
    }

    public void dispatchResume() {
        for (SDKClass client : this.clients) {
            client.onResume();
        }
    }

    public void dispatchPause() {
        for (SDKClass client : this.clients) {
            client.onPause();
        }
    }

    public void dispatchDestroy() {
        for (SDKClass client : this.clients) {
            client.onDestroy();
        }
    }

    public void dispatchRestart() {
        for (SDKClass client : this.clients) {
            client.onRestart();
        }
    }

    public void dispatchStop() {
        for (SDKClass client : this.clients) {
            client.onStop();
        }
    }

    public void dispatchBackPressed() {
        for (SDKClass client : this.clients) {
            client.onBackPressed();
        }
    }

    public void dispatchStart() {
        for (SDKClass client : this.clients) {
            client.onStart();
        }
    }
}
