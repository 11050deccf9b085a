/*
 * Fills a MessageDialog argument bundle and shows the dialog, returning silently when the activity
 * is null or finishing so that no dialog is attached to a screen that is going away. The keys
 * written here ("title", "msg", "btn1", "btn2") are the ones MessageDialog reads in onCreate. No
 * "gravity" is set, so the message is aligned by the default value 0.
 */
package com.talnero.paysdk.base.dialog;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class DialogHelper {

    public static void showErrorDialogRes(Activity activity,
        FragmentManager fragmentManager, String msg, int resBtn,
        BaseDialogFragment.Callback callback) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        // The button resource is resolved through the activity, which the checks above guarantee
        // is present.
        showErrorDialog(activity, fragmentManager, msg, activity.getString(resBtn), callback);
    }

    public static void showErrorDialog(Activity activity,
        FragmentManager fragmentManager, String msg, String btn,
        BaseDialogFragment.Callback callback) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        // With an empty title and no "btn2", the dialog hides both its title view and its second
        // button, leaving one confirm button.
        bundle.putString("title", "");
        bundle.putString("msg", msg);
        bundle.putString("btn1", btn);
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setArguments(bundle);
        messageDialog.setCallback(callback);
        messageDialog.show(fragmentManager, "bizErrorDialog");
    }

    public static void showCantContinueDialog(FragmentActivity activity,
        String title, String message, String first, String second,
        BaseDialogFragment.Callback callback) {
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("msg", message);
        bundle.putString("btn1", first);
        bundle.putString("btn2", second);
        MessageDialog messageDialog = new MessageDialog();
        messageDialog.setArguments(bundle);
        messageDialog.setCallback(callback);
        // Uses the activity's own support fragment manager instead of one supplied by the caller.
        messageDialog.show(activity.getSupportFragmentManager(), "cantContinueTipDialog");
    }
}
