package com.galvelin.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {

    @Test
    public void callJsFillsTheKeyAndTheJsonWithBackslashesAndQuotesEscaped() {
        List<String> scripts = new ArrayList<>();
        SdkUtils.setJsCallback(scripts::add);
        // JSONObject writes the newline as \n, and callJs then escapes every backslash and quote,
        // so {"m":"a\nb"} is passed on as {\"m\":\"a\\nb\"}.
        SdkUtils.callJs("cb('%s','%s')", "k", new JSONObject(Collections.singletonMap("m", "a\nb")).toString());
        // A null template or a null key sends nothing, so only the first call reaches the
        // callback.
        SdkUtils.callJs(null, "k", "{}");
        SdkUtils.callJs("cb('%s','%s')", null, "{}");
        assertEquals(Collections.singletonList("cb('k','{\\\"m\\\":\\\"a\\\\nb\\\"}')"), scripts);
    }

    @Test
    public void saveImageOfAMissingPictureDoesNotThrow() {
        // The returned file is named after the given name plus ".png", even when the source
        // picture does not exist.
        assertEquals("shareImage.png", SdkUtils.saveImage("/no/such/picture.png", "shareImage").getName());
    }

    @Test
    public void toBundleKeepsTextAndJsonToMapKeepsTypes() throws Exception {
        JSONObject json = new JSONObject("{\"n\":3,\"o\":{\"a\":[1,{\"b\":null}]},\"z\":null}");
        // Every value becomes text: nested objects keep their JSON form and a JSON null becomes
        // the string "null".
        Bundle bundle = SdkUtils.toBundle(json);
        assertEquals("3", bundle.getString("n"));
        assertEquals("{\"a\":[1,{\"b\":null}]}", bundle.getString("o"));
        assertEquals("null", bundle.getString("z"));
        assertNull(SdkUtils.toBundle(null));

        Map<String, Object> b = new HashMap<>();
        b.put("b", null);
        Map<String, Object> expected = new HashMap<>();
        expected.put("n", 3);
        expected.put("o", Collections.singletonMap("a", Arrays.asList(1, b)));
        expected.put("z", null);
        // jsonToMap keeps numbers as numbers, turns nested objects and arrays into maps and lists,
        // and keeps JSON nulls as null values.
        assertEquals(expected, SdkUtils.jsonToMap(json));
    }
}
