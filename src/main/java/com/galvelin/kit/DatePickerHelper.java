/*
 * Opens a date picker screen for a JavaScript caller and passes the chosen timestamp back to it.
 * openDatePicker keeps the callback name and key from its JSON argument in static fields, then
 * starts DatePickerActivity under a request code fixed when the class loads. The host activity
 * must forward its results to onActivityResult, which sends the "timestamp" extra to
 * SdkUtils.callJs with those stored values.
 */
package com.galvelin.kit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvelin.sdk.internal.RequestCodeGenerator;
import com.galvelin.sdk.internal.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DatePickerHelper {
    public static int requestCode = RequestCodeGenerator.nextRequestCode();
    private static String callbackKey;
    private static String callbackName;
    private static String TAG = DatePickerHelper.class.getSimpleName();

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DatePickerHelper.requestCode) {
            if (data != null) {
                Bundle bundle = data.getExtras();

                String result = bundle.getString("timestamp");

                Log.d(TAG, "时间戳：" + result);

                SdkUtils.callJs(callbackName, callbackKey, result);
            }
        }
    }

    public static void openDatePicker(String argStr, Activity activity) {
        try {
            final JSONObject arguments = new JSONObject(argStr);
            callbackKey = arguments.getString("cbkey");
            callbackName = arguments.getString("callback");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        final Intent intent = new Intent(activity, DatePickerActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
