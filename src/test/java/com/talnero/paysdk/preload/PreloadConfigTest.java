package com.talnero.paysdk.preload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PreloadConfigTest {

    @Test
    public void readsTheListAsItsCommentsSay() {
        PreloadConfig config = new PreloadConfig("{\"isUsePreload\":false,\"preloadUrls\":"
                + "[{\"url\":\"http://a/\",\"needRetry\":true,\"maxRetryCnt\":2},{\"url\":\"http://b/\"}]}");
        assertFalse(config.isPreloadEnabled());
        assertEquals(2, config.items.size());
        assertEquals("http://a/", config.getItem(0).url);
        assertTrue(config.getItem(0).needRetry);
        assertEquals(2, config.getItem(0).maxRetryCount);
        // An item without needRetry cannot retry.
        assertFalse(config.getItem(1).canRetry());
        // An index past the end gives null rather than throwing.
        assertNull(config.getItem(2));
        // without a list nothing is loaded and isUsePreload is not read; an empty list gives no items
        PreloadConfig none = new PreloadConfig("{\"isUsePreload\":false}");
        assertNull(none.items);
        assertTrue(none.isPreloadEnabled());
        assertNull(new PreloadConfig("{\"preloadUrls\":[]}").items);
        // buildPreloadJson turns one url into text that the constructor reads back as item 0.
        assertEquals("http://c/", new PreloadConfig(PreloadConfig.buildPreloadJson("http://c/")).getItem(0).url);
    }
}
