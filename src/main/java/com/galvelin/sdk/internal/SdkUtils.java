/*
 * Static helpers used by the SDK layer: finding class names in the app's dex files by regex,
 * converting JSON to Java maps, lists and Bundles, checking permissions, copying images to
 * external storage, and sending results to JavaScript. The JavaScript path runs callJs, which
 * formats an expression, then evaluateJs, which hands it to the single evaluator set by
 * setJsCallback; with none set, the script is only logged.
 */
package com.galvelin.sdk.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.ContextCompat;

import dalvik.system.DexFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
    private static String TAG = "Utils";

    public interface JsEvaluator {
        public void evaluate(String js);
    }

    /**
     * Decodes with RGB_565, which drops alpha and uses two bytes per pixel, then writes PNG under
     * a fixed folder of external storage; the file is returned even when decoding or writing
     * failed.
     */
    public static File saveImage(String picturePath, String fileName) {
        File picture = new File(picturePath);
        Bitmap image = null;

        try {
            if (picture.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                image = BitmapFactory.decodeFile(picturePath, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the source extension, so "/x/pic.jpg" with fileName "shareImage" becomes
        // shareImage.jpg in that folder.
        String ftype = picture.getName().substring(picture.getName().lastIndexOf("."));
        ensureDirectory("/winwin/");

        File file = new File(Environment.getExternalStorageDirectory() + "/winwin/", fileName + ftype);
        try (FileOutputStream outImage = new FileOutputStream(file)) {
            // image is null when the file is missing or cannot be decoded; the exception that
            // throws here is caught below and the stream is still closed.
            image.compress(Bitmap.CompressFormat.PNG, 100, outImage);
            outImage.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * For example, -2 yields {"shareResult":-2}.
     */
    public static String shareResultJson(int shareResult){
        JSONObject retJson = new JSONObject();
        try {
            retJson.put("shareResult", shareResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return retJson.toString();

    }

    public static final List<String> findClassNames(android.content.Context context, String classNamePattern) {
        List<String> classNames = new ArrayList<String>();
        String[] packagePaths = null;

        // The base APK is always scanned; split APKs add their classes from splitSourceDirs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.content.pm.ApplicationInfo applicationInfo = context.getApplicationInfo();
            packagePaths = applicationInfo.splitSourceDirs;
        }
        
        // Without split APKs only the base APK is scanned; otherwise the base APK is put at index
        // 0, so its classes come first in the result.
        if (packagePaths == null || packagePaths.length == 0) {
            packagePaths = new String[] {context.getPackageCodePath()};
        } else {
            List<String> paths = new ArrayList<String>(Arrays.asList(packagePaths));
            paths.add(0, context.getPackageCodePath());
            packagePaths = paths.toArray(new String[paths.size()]);
        }

        if (packagePaths == null || packagePaths.length == 0) {
            Log.e(TAG, "get app source dirs error");
            return classNames;
        }

        for (String apkPath: packagePaths) {
            Log.d(TAG, "apkPath: " + apkPath);
            DexFile df = null;
            try {
                df = new DexFile(apkPath);
                for (Enumeration<String> iter = df.entries(); iter.hasMoreElements(); ) {
                    String className = iter.nextElement();
                    // Pattern.matches needs the whole dotted class name to match, not just a part
                    // of it.
                    if (Pattern.matches(classNamePattern, className)) {
                        classNames.add(className);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Closed in finally so each DexFile is released; a failing close is ignored.
                if (df != null) {
                    try {
                        df.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return classNames;
    }

    /**
     * Recurses so nested arrays become Lists and objects become Maps; an element that throws is
     * skipped, so the list can come out shorter than the array. JSON null elements stay as
     * JSONObject.NULL, unlike in jsonToMap.
     */
    public static List jsonArrayToList(JSONArray json) {
        List retList = new ArrayList();
        for (int i = 0; i < json.length(); i++) {
            try {
                Object object = json.get(i);
                if (object instanceof JSONArray) {
                    object = jsonArrayToList((JSONArray) object);
                } else if (object instanceof JSONObject) {
                    object = jsonToMap((JSONObject) object);
                }

                retList.add(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retList;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            // isNull is true for JSONObject.NULL, which is stored as a Java null so callers see no
            // org.json sentinel.
            if (json.isNull(key)) {
                retMap.put(key, null);
                continue;
            }

            try {
                Object object = json.get(key);
                if (object instanceof JSONArray) {
                    object = jsonArrayToList((JSONArray) object);
                } else if (object instanceof JSONObject) {
                    object = jsonToMap((JSONObject) object);
                }

                retMap.put(key, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return retMap;
    }

    /**
     * Only one evaluator is kept; each setJsCallback call replaces the previous one.
     */
    private static JsEvaluator jsCallback = null;
    public static void setJsCallback(JsEvaluator jsEvaluator) {
        jsCallback = jsEvaluator;
    }

    public static void evaluateJs(String script) {
        Log.d(TAG, "evalJs:" + script);
        if (jsCallback == null) {
            Log.w(TAG, "evalJs: javascript handler not setup");
        } else {
            jsCallback.evaluate(script);
        }
    }

    /**
     * With callbackName "cb('%s','%s')", key "k1" and params {"a":"b"}, the script is
     * cb('k1','{\"a\":\"b\"}'). If either the name or the key is null, nothing is sent.
     */
    public static void callJs(String callbackName, String cbkey, String params) {
        if (callbackName == null || cbkey == null) {
            return;
        }

        // callbackName is a format string with %s slots for the key and the escaped JSON; a
        // literal % in it makes format throw. Backslashes and quotes are escaped so the JSON fits
        // in a JS string literal unchanged.
        String expression = String.format(callbackName, cbkey, params.replace("\\", "\\\\").replace("\"", "\\\""));
        evaluateJs(expression);
    }

    public static void callJsDelayed(final String callbackName, final String cbkey, final
        String params, long milliseconds) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, and callJs later runs on that thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    callJs(callbackName, cbkey, params);
                }
            }, milliseconds);
    }

    /**
     * Stops at the first permission not granted; an empty list yields true.
     */
    public static boolean hasPermissions(android.content.Context context, List<String> permissions) {
        //循环权限数组然后判断是否有权限
        for (int i = 0; i < permissions.size(); i++) {
            // 有权限则返回（true）没有则返回（false）
            if (ContextCompat.checkSelfPermission(context, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same check as the List overload, for an array.
     */
    public static boolean hasPermissions(android.content.Context context, String[] permissions) {
        //循环权限数组然后判断是否有权限
        for (int i = 0; i < permissions.length; i++) {
            // 有权限则返回（true）没有则返回（false）
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every value is stored as a string, so {"n":1} becomes the string "1"; a null object yields
     * null.
     */
    public static Bundle toBundle(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        Iterator<String> keysItr = json.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }

        return bundle;
    }

    public static void ensureDirectory(String filePath) {
        // filePath is appended to the external storage root as is, so it needs a leading slash, as
        // in "/winwin/".
        File file = new File(Environment.getExternalStorageDirectory() + filePath);
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            Log.i(RequestCodeGenerator.TAG, "" + e);
        }
    }
}
