/*
 * Static helpers that build the parts of a crash report: JSON for the pay manager's live trade
 * records (or a stored preference when there are none), device info, a length-capped text trace of
 * the innermost cause, the first record, and a test of whether that cause's stack touches the SDK
 * package. SaveCrashHandler calls them in turn while it handles an uncaught exception.
 */
package com.talnero.paysdk.base.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.e.core.PayManager;
import com.talnero.paysdk.e.core.TradeRecord;
import com.talnero.paysdk.util.PackageUtil;

import org.json.JSONObject;

public class CrashUtils {

    public static String getMerchantParamsJson() {
        SparseArray<TradeRecord> array = PayManager.getInstance().getRecords();
        if (array.size() > 0) {
            JSONObject allObject = new JSONObject();
            // Each record becomes a property named by its int key in decimal, so key 3 gives "3":
            // {...}. A record whose JSON fails to parse is skipped without notice.
            for (int i = 0; i < array.size(); i++) {
                int key = array.keyAt(i);
                TradeRecord record = array.valueAt(i);
                try {
                    allObject.put(String.valueOf(key), new JSONObject(record.toJsonString()));
                } catch (Exception e) {
                }
            }
            return allObject.toString();
        }
        // With no live records, the last merchant parameters saved to preferences are returned,
        // which may be null.
        return PrefsHelper.getString("key_merchant_param");
    }

    public static String getDeviceInfo(Context context) {
        return PackageUtil.getDeviceInfoJson(context);
    }

    public static String getExceptionInfo(Throwable e) {
        if (e == null) {
            return null;
        }
        // Report the innermost cause.
        Throwable targetThrowable = e;
        Throwable causeThrowable = null;
        while ((causeThrowable = targetThrowable.getCause()) != null) {
            targetThrowable = causeThrowable;
        }
        e = targetThrowable;
        final String exceptionClassName = e.getClass().getName();
        final String exceptionClassMsg = e.getMessage();
        if (TextUtils.isEmpty(exceptionClassName)) {
            return null;
        }

        // The cap is 10 * 1024 = 10240 characters. The builder starts at that capacity but can
        // grow past it, so the trim below is what enforces the limit.
        final int detailMsgMaxLength = 10 * 1024;
        StringBuilder allExMsg = new StringBuilder(detailMsgMaxLength);
        // A null message is appended as the text "null".
        allExMsg.append(exceptionClassName).append(": ").append(exceptionClassMsg).append("\n");
        StackTraceElement[] stackTraces = e.getStackTrace();
        for (StackTraceElement traceElement : stackTraces) {
            String className = traceElement.getClassName();
            String methodName = traceElement.getMethodName();
            String filename = traceElement.getFileName();
            int lineNumber = traceElement.getLineNumber();
            allExMsg.append(className).append(".").append(methodName).append("()")
                .append(" ")
                .append(filename)
                .append(":")
                .append(lineNumber)
                .append("\n");

        }
        // A trace of 12000 characters comes back as its first 10240. A shorter one is returned
        // whole.
        if (allExMsg.length() >= detailMsgMaxLength) {
            return allExMsg.toString().substring(0, detailMsgMaxLength);
        }
        return allExMsg.toString();
    }

    public static TradeRecord getFirstOrder() {
        SparseArray<TradeRecord> array = PayManager.getInstance().getRecords();
        if (array.size() > 0) {
            // SparseArray keeps its keys in ascending order, so index 0 is the record with the
            // smallest key.
            return array.valueAt(0);
        }
        return null;
    }

    public static boolean isSdkException(Throwable e) {
        if (e == null) {
            return false;
        }
        // Walks to the deepest cause, as getExceptionInfo does, so only the frames of the root
        // cause are checked.
        Throwable targetThrowable = e;
        Throwable causeThrowable = null;
        while ((causeThrowable = targetThrowable.getCause()) != null) {
            targetThrowable = causeThrowable;
        }
        e = targetThrowable;
        final String exceptionClassName = e.getClass().getName();
        if (TextUtils.isEmpty(exceptionClassName)) {
            return false;
        }
        StackTraceElement[] stackTraces = e.getStackTrace();
        for (StackTraceElement traceElement : stackTraces) {
            String className = traceElement.getClassName();
            // A substring match, so any frame whose class name contains the package string counts,
            // including classes in sub-packages.
            if (className.contains("com.talnero.paysdk")) {
                return true;
            }
        }
        return false;
    }

}
