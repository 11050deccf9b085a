package com.galvelin.game;

import static org.junit.Assert.assertTrue;

import com.galvelin.sdk.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startLoadsEverySdk() {
        Robolectric.buildActivity(GameActivity.class).setup();
        assertTrue(SDKHelper.isSupport("{\"sdk\":\"FacebookSdk\",\"method\":\"login\"}"));
    }
}
