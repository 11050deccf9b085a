package com.talnero.beyla;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.talnero.common.core.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeylaSettingsTest {
    @Test
    public void valuesStayUnderTheStoreNameAcrossInstances() {
        Application app = RuntimeEnvironment.getApplication();
        // Each instance writes straight to the "beyla_settings" store, so a new instance sees
        // values put through an earlier one.
        new BeylaSettings(app).putString("beyla_id", "abc");
        new BeylaSettings(app).putLong("count", 7L);
        BeylaSettings settings = new BeylaSettings(app);
        assertEquals("abc", settings.getString("beyla_id", null));
        assertEquals(7L, settings.getLong("count", 0));
        assertEquals("abc", app.getSharedPreferences("beyla_settings", Context.MODE_PRIVATE).getString("beyla_id", null));
        // The general PrefsStore is a separate store, so the key is not found there.
        assertNull(new PrefsStore(app).getString("beyla_id", null));

        settings.remove("beyla_id");
        // remove drops only the named key; "count" stays.
        assertNull(new BeylaSettings(app).getString("beyla_id", null));
        assertEquals(7L, new BeylaSettings(app).getLong("count", 0));
    }
}
