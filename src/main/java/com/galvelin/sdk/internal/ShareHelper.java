/*
 * Starts an Android ACTION_SEND share of an image or text and reports the outcome to JavaScript.
 * share stores the request code, callback name and key in fields, then either launches an activity
 * or, when no target is found, calls onActivityResult itself with RESULT_CANCELED.
 * onActivityResult receives the host's result, ignores other request codes, and sends
 * {"shareResult":-2} on cancel or {"shareResult":0} for any other result through SdkUtils.callJs.
 * A non-empty packageName sends straight to that app instead of showing a chooser.
 */
package com.galvelin.sdk.internal;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 系统分享接口封装
 *
 */

public class ShareHelper {
    /**
     * Overwritten by each share call, so results go to the callback of the latest share.
     */
    public String cbKey = "";
    public String callbackName = "";

    /**
     * Zero until share runs; onActivityResult acts only on a matching code.
     */
    private int requestCode = 0;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            String name = "";
            String key = "";
            int status = 0;
            Log.d("系统分享", "" + resultCode);
            if (resultCode == Activity.RESULT_CANCELED) {
                status = -2;
                name = callbackName;
                key = cbKey;
            } else {
                status = 0;
                name = callbackName;
                key = cbKey;
            }

            SdkUtils.callJs(name, key, SdkUtils.shareResultJson(status));
        }
    }

    public void share(Activity activity, JSONObject json, String packageName, int requestCode) {
        this.requestCode = requestCode;
        // optString gives "" for missing keys, and an empty name or key is not null, so callJs
        // still runs.
        cbKey = json.optString("cbkey");
        callbackName = json.optString("callback");
        String title = json.optString("title");
        String text = json.optString("content");
        int platformType = json.optInt("platform", 0);
        // Type 2 shares an image, type 3 an image plus text and url, and any other value plain
        // text.
        int showType = json.optInt("type", 0);
        String url = json.optString("url");
        String imagePath = json.optString("pic");

        if (showType == 2 || showType == 3) {

            Uri path;
            File file = new File(imagePath);
            // From API 24 a content URI is used; FileProvider needs a provider declared with the
            // authority "<package>.fileprovider" whose paths cover the file, otherwise
            // getUriForFile throws IllegalArgumentException.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                String authority = activity.getPackageName() + ".fileprovider";
                path = FileProvider.getUriForFile(activity, authority, file);
            } else {
                List<String> neededPermissions = Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
                // Without read access it requests both storage permissions and returns without
                // sharing or calling back, so the share has to be started again once access is
                // granted.
                if (!SdkUtils.hasPermissions(activity, neededPermissions)) {
                    List<String> requestedPermissions = Arrays.asList(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(activity,
                            requestedPermissions.toArray(new String[] {}), 0x4E22);

                    return;
                }

                // Older versions share a copy made by saveImage through a file URI.
                file = SdkUtils.saveImage(imagePath, "shareImage");
                path = Uri.fromFile(file);
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, path);

            if (showType == 3) {
                // Text and url are joined with a newline, so "Hi" and "u" give "Hi\nu".
                intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
            }

            if (packageName.length() > 0) {
                ResolveInfo info = null;
                Intent resolveIntent = new Intent();
                resolveIntent.setAction(Intent.ACTION_SEND);
                // Handlers are looked up for image/jpeg and the first one in packageName is used;
                // if there is none, the share is reported as cancelled (-2) at once.
                resolveIntent.setType("image/jpeg");
                List<ResolveInfo> resolveInfos = activity.getPackageManager().queryIntentActivities(resolveIntent, 0);
                if (resolveInfos != null && resolveInfos.size() > 0) {
                    for (ResolveInfo resolveInfo: resolveInfos) {
                        if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                            info = resolveInfo;
                            break;
                        }
                    }
                }

                if (info == null) {
                    onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    return;
                } else {
                    intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
                    activity.startActivityForResult(intent, requestCode);
                    return;
                }
            }

            // With no target package, the system chooser lets the user pick.
            Intent chooserIntent = Intent.createChooser(intent, "Share");
            activity.startActivityForResult(chooserIntent, requestCode);
        } else {
            // 分享文字
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");

            if (TextUtils.isEmpty(text)) {
                // When content is empty, the url alone is sent.
                text = url;
            }

            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(sendIntent, 0);
            // If no app handles text at all, nothing is launched and no callback is sent.
            if (!activityList.isEmpty()) {
                final ArrayList<Intent> targetedShareIntents = new ArrayList<Intent>();
                for (final ResolveInfo app : activityList) {
                    String activityName = app.activityInfo.name;
                    String packageNameTmp = app.activityInfo.packageName;
                    final Intent finalIntent = new Intent(Intent.ACTION_SEND);
                    finalIntent.setType("text/plain");

                    // With a target package, only its first handler is launched directly. If none
                    // belongs to it, every entry is skipped, the list stays empty and the toast
                    // below shows without a callback.
                    if (packageName.length() > 0) {
                        if (packageName.equals(packageNameTmp)) {
                            finalIntent.putExtra(Intent.EXTRA_TEXT, text);
                            finalIntent.setComponent(new ComponentName(packageNameTmp, activityName));
                            activity.startActivityForResult(finalIntent, requestCode);
                            return;
                        } else {
                            continue;
                        }
                    }

                    // Packages whose name contains this substring are left out of the chooser.
                    if (packageNameTmp.contains("facebook")) {
                        continue;
                    }

                    finalIntent.putExtra(Intent.EXTRA_TEXT, text);
                    finalIntent.setComponent(new ComponentName(packageNameTmp, activityName));
                    targetedShareIntents.add(finalIntent);
                }

                if (targetedShareIntents.isEmpty()) {
                    Toast.makeText(activity, "Can not find component to share", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The first intent becomes the chooser's main entry and the rest go in
                // EXTRA_INITIAL_INTENTS, so with three handlers one is the main intent and two are
                // extras; each carries an explicit component.
                final Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share with");
                if (chooserIntent == null) {
                    onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                    return;
                }

                if (!targetedShareIntents.isEmpty()) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
                }

                try {
                    activity.startActivityForResult(chooserIntent, requestCode);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "Can not find component to share", Toast.LENGTH_SHORT).show();
                    onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
                }
            }
        }
    }
}
