/*
 * Broadcast receiver that refreshes the SDK locale through LanguageProfile when the system locale
 * changes; every received action is logged, and other actions are ignored.
 */
package com.talnero.paysdk.language;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.ui.LanguageProfile;

/**
 * 监听系统语言环境变化广播，切换语言
 */
public class SPLocaleChangeReceiver extends BroadcastReceiver {
    private static String TAG = "SPLocaleChangeReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug(TAG, "action="+intent.getAction());
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {

            LanguageProfile.refreshLocale(context);
        }
    }
}
