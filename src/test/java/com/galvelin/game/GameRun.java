package com.galvelin.game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.gateway.GatewayServer;

/**
 * Starts the game activity as the launcher does, with the gateway stand-in, and keeps the scripts
 * the activity hands to the game engine (which prints them).
 */
public class GameRun {
    public final GatewayServer gateway;
    public final ActivityController<GameActivity> controller;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public GameRun() throws Exception {
        gateway = new GatewayServer();
        // Done before setup so the activity starts with it in place.
        gateway.pointConfigManager();
        // Replaces System.out for the rest of the JVM, so every later print lands in this buffer;
        // autoflush keeps it current.
        System.setOut(new PrintStream(printed, true));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
    }

    public GameActivity activity() {
        return controller.get();
    }

    /** The scripts handed to the engine so far, in order. */
    public List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        // Only lines starting with "js: " are scripts; the 4-character prefix is cut off.
        for (String line : printed.toString().split("\n")) {
            if (line.startsWith("js: ")) {
                scripts.add(line.substring(4));
            }
        }
        return scripts;
    }

    public String lastScript() {
        List<String> scripts = scripts();
        // null when no script has been printed yet.
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }
}
