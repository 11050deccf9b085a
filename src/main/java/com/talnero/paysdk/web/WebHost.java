/*
 * Contract that the payment web page's container implements, covering title and status bar
 * setters, progress and toast display, and accessors for the manager id, order id, page params and
 * activity. PayCallbackHelper uses it to run page callbacks and to close the page.
 */
package com.talnero.paysdk.web;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.FragmentManager;

import org.json.JSONObject;

public interface WebHost {
    void setTitle(String title);
    void setLeftText(String text);
    void setRightText(String text);
    void setMessage(String message);
    void setStatusBarColor(int color);
    void setStatusBarBackground(Drawable d);
    void setTitleBarVisible(boolean visible);
    void finishPayAndClose();
    void setProgressVisibility(int visibility);
    void setLoadProgress(int progress);
    void showToast(String message);
    void setExtra(String key, Object value);
    void setPageTitle(String title);

    int getManagerId();
    String getOrderId();
    String getExtrasJson();
    int getKeyboardHeight();
    boolean goBack();
    long getPageStartTime();
    WebPageParams getPageParams();
    Activity getActivity();
    FragmentManager getHostFragmentManager();
    Object getExtra(String key);

    boolean invokeJs(String event, final String data);
    /**
     * Called with a page callback name and a result string, as onActivityResult does with its JSON
     * replies.
     */
    void evaluateJs(String callbackId, String result);

    void applyWebViewConfig(JSONObject config);
    /**
     * PayCallbackHelper calls this after every pay callback, whether or not a trade record exists.
     */
    void finishWebPage();
    void reloadPage();

    void show();
    void hide();
}
