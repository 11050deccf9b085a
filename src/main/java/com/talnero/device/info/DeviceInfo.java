package com.talnero.device.info;

import android.content.Context;
import android.provider.Settings;

import com.talnero.beyla.BeylaSettings;

import java.util.Locale;
import java.util.UUID;

/**
 * Identifiers of this device and app install, read afresh on each get.
 */
public class DeviceInfo {
    /** Random id made on first use and kept in the beyla settings, so it lasts per install. */
    public String gId;
    /** The platform's ANDROID_ID. */
    public String deviceId;
    /** Advertising id; empty, as no ad service is linked into this build. */
    public String gaId = "";
    public String language;

    public static DeviceInfo get(Context context) {
        DeviceInfo info = new DeviceInfo();
        BeylaSettings settings = new BeylaSettings(context);
        // The stored id is read first so that every call returns the same one; a new id is made
        // only when none is stored.
        info.gId = settings.getString("beyla_id", null);
        if (info.gId == null) {
            // This gives a 32-character hex string: the UUID's 36 characters less its four
            // hyphens.
            info.gId = UUID.randomUUID().toString().replace("-", "");
            settings.putString("beyla_id", info.gId);
        }
        info.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Only the language code, such as "en", without the country.
        info.language = Locale.getDefault().getLanguage();
        return info;
    }
}
