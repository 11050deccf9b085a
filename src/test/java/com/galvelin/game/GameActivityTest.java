package com.galvelin.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvelin.sdk.SDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void startLoadsEverySdkAndHandsScriptsToTheEngine() throws Exception {
        GameRun game = new GameRun();
        assertTrue(SDKHelper.isSupport("{\"sdk\":\"FacebookSdk\",\"method\":\"login\"}"));
        SDKHelper.registerForRemoteNotification("{\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\"}");
        assertTrue(game.lastScript(), game.lastScript().startsWith("cb('k','"));
        assertEquals(1, game.scripts().size());
    }
}
