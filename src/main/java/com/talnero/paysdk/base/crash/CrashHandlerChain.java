/*
 * Sends one uncaught exception to each registered handler in turn, then to whatever default
 * handler existed when the singleton was first built. The singleton reads that earlier default
 * once, in its constructor, and keeps it for the life of the process. Handlers are held in a plain
 * list with no locking, so registration is expected to finish before any crash is dispatched.
 */
package com.talnero.paysdk.base.crash;

import java.util.ArrayList;

public class CrashHandlerChain implements Thread.UncaughtExceptionHandler {

    private static volatile CrashHandlerChain instance;

    private ArrayList<Thread.UncaughtExceptionHandler> mHandlers =
        new ArrayList<Thread.UncaughtExceptionHandler>();

    /**
     * Read only once, at construction, so a default handler installed later by other code is not
     * part of the chain.
     */
    private final Thread.UncaughtExceptionHandler mDefaultHandler;


    private CrashHandlerChain() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock makes sure only one instance is ever created.
     */
    public static CrashHandlerChain getInstance() {
        if (instance == null) {
            synchronized (CrashHandlerChain.class) {
                if (instance == null) {
                    instance = new CrashHandlerChain();
                }
            }
        }
        return instance;
    }

    // Runs every registered handler, then the previously installed default handler.
    private void dispatch(Thread t, Throwable e) {
        for (Thread.UncaughtExceptionHandler handler : mHandlers) {
            if (handler != null) {
                // A handler that throws is swallowed, so the later handlers and the earlier
                // default still run.
                try {
                    handler.uncaughtException(t, e);
                } catch (Exception ignore) {
                }
            }
        }
        try {
            if (mDefaultHandler != null) {
                mDefaultHandler.uncaughtException(t, e);
            }
        } catch (Exception ignore) {
        }
    }

    public boolean addHandler(Thread.UncaughtExceptionHandler handler) {
        return mHandlers.add(handler);
    }

    public void clearHandlers() {
        mHandlers.clear();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        dispatch(thread, ex);
    }

}
