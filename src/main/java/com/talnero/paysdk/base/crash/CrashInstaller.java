/*
 * Clears the chain, registers one crash-saving handler and makes the chain the process-wide
 * default, so calling install again does not add a second saver.
 */
package com.talnero.paysdk.base.crash;

import android.app.Application;

public class CrashInstaller {

    public static void install(Application application) {
        CrashHandlerChain crashHandlerChain = CrashHandlerChain.getInstance();
        crashHandlerChain.clearHandlers();
        crashHandlerChain.addHandler(new SaveCrashHandler(application));
        Thread.setDefaultUncaughtExceptionHandler(crashHandlerChain);
    }

}
