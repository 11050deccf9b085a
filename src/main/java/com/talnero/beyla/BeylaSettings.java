/*
 * Binds the inherited PrefsStore behaviour to the store name "beyla_settings".
 */
package com.talnero.beyla;

import android.content.Context;

import com.talnero.common.core.PrefsStore;

public class BeylaSettings extends PrefsStore {

    public BeylaSettings(Context context) {
        super(context, "beyla_settings");
    }
}
