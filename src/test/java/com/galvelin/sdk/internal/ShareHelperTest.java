package com.galvelin.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galvelin.game.GameRun;
import com.galvelin.host.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {
    private GameRun game;
    private final ShareHelper helper = new ShareHelper();

    @Before
    public void start() throws Exception {
        game = new GameRun();
        // The direct shares below expect com.example.chat to resolve, while com.whatsapp is never
        // made available, so sharing to it finds no component.
        GameHost.install(game.activity(), "com.example.chat");
    }

    /**
     * Every share carries cbkey "k" and a callback template with two %s slots, and uses request
     * code 7.
     */
    private Intent share(String fields, String packageName) throws Exception {
        helper.share(game.activity(), new JSONObject("{\"cbkey\":\"k\",\"callback\":\"cb('%s','%s')\"," + fields + "}"),
                packageName, 7);
        ShadowActivity.IntentForResult started = shadowOf(game.activity()).getNextStartedActivityForResult();
        // A share may start nothing, and then null is returned; anything it does start must use
        // the given request code.
        assertTrue(started == null || started.requestCode == 7);
        return started == null ? null : started.intent;
    }

    @Test
    public void imageSharesGoThroughTheFileProviderToTheChooserOrTheApp() throws Exception {
        String image = "\"type\":3,\"pic\":\"/data/shot.png\",\"content\":\"win\",\"url\":\"https://example.com\"";
        // An empty package name opens a chooser, so the real send intent sits inside EXTRA_INTENT.
        Intent send = share(image, "").getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        // The picture path is appended to the file provider's authority.
        assertEquals(Uri.parse("content://com.galvelin.game.fileprovider/data/shot.png"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        // Content and url are joined by one newline.
        assertEquals("win\nhttps://example.com", send.getStringExtra(Intent.EXTRA_TEXT));

        Intent direct = share("\"type\":2,\"pic\":\"/data/shot.png\"", "com.example.chat");
        assertEquals("com.example.chat", direct.getComponent().getPackageName());
        // A type 2 image share to a named app carries no text.
        assertNull(direct.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void textSharesGoToTheNamedAppOnlyAndResultsToTheLatestCallback() throws Exception {
        // With empty content only the url is sent, with no leading newline.
        Intent direct = share("\"type\":1,\"content\":\"\",\"url\":\"https://example.com\"", "com.example.chat");
        assertEquals("com.example.chat", direct.getComponent().getPackageName());
        assertEquals("https://example.com", direct.getStringExtra(Intent.EXTRA_TEXT));
        helper.onActivityResult(7, Activity.RESULT_OK, null);
        // RESULT_OK for the share's request code is reported as shareResult 0 through the latest
        // share's callback.
        assertEquals("cb('k','{\\\"shareResult\\\":0}')", game.lastScript());
        // A result for another request code is ignored, so no new script is run.
        helper.onActivityResult(8, Activity.RESULT_CANCELED, null);
        assertEquals(1, game.scripts().size());

        // A package that cannot be resolved shows a toast, starts nothing and runs no callback.
        assertNull(share("\"content\":\"hi\"", "com.whatsapp"));
        assertEquals("Can not find component to share", ShadowToast.getTextOfLatestToast());
        assertEquals(1, game.scripts().size());
    }
}
