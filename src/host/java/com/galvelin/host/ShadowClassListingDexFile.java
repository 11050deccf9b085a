/*
 * Host stand-in: Robolectric's DexFile lists no classes, so SDKManager.loadClients would find no SDK.
 * This shadow lists the class names under the classpath's folders, as an app's dex would list its own.
 * Registered for every run (tests and the start) in robolectric.properties.
 */
package com.galvelin.host;

import dalvik.system.DexFile;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/**
 * Lists the classes under the classpath's folders; jars are not listed.
 */
@Implements(DexFile.class)
public class ShadowClassListingDexFile extends ShadowDexFile {

    @Implementation
    protected Enumeration<String> entries() throws IOException {
        // A set: the sandbox class loader lists each classpath folder twice (its own and its parent's).
        Set<String> names = new LinkedHashSet<>();
        // Each classpath root folder, as a url.
        Enumeration<URL> roots = getClass().getClassLoader().getResources("");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // Only folders are walked; other url types are skipped.
            if ("file".equals(root.getProtocol())) {
                collect(new File(root.getPath()), "", names);
            }
        }
        return Collections.enumeration(names);
    }

    /**
     * The prefix is the package built from folder names: a/b/C.class gives a.b.C, and
     * Outer$Inner.class gives Outer$Inner.
     */
    private static void collect(File dir, String prefix, Collection<String> names) {
        File[] files = dir.listFiles();
        // null when dir is no folder or cannot be read.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + ".", names);
            } else if (file.getName().endsWith(".class")) {
                // Six characters is the length of ".class".
                names.add(prefix + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
