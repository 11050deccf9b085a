package com.galvelin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.galvelin.game.GameRun;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKManagerTest {

    @Test
    public void clientsAreFoundBySimpleNameAndOnlyTheirJsonMethodsCalled() throws Exception {
        new GameRun();
        SDKManager manager = SDKManager.getInstance();
        // Clients are found by simple name, so a full class name is not found.
        Exception notFound = assertThrows(Exception.class, () -> manager.invokeMethod("login",
                new JSONObject("{\"sdk\":\"com.galvelin.sdk.impl.FacebookSdk\"}")));
        assertEquals("找不到sdk.login的接入实现", notFound.getMessage());
        // Without "sdk" the JSON read throws.
        assertThrows(JSONException.class, () -> manager.invokeMethod("login", new JSONObject("{}")));
        // Only methods that take JSON can be called, so shareText is not found that way.
        assertThrows(NoSuchMethodException.class, () -> manager.invokeMethod("shareText",
                new JSONObject("{\"sdk\":\"FacebookSdk\"}")));
        assertThrows(NoSuchMethodException.class, () -> manager.isMethodSupported("FacebookSdk", "shareText"));
        // An empty SDK name is unsupported, not an error.
        assertFalse(manager.isMethodSupported("", "login"));
    }
}
