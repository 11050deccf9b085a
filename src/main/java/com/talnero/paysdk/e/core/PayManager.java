/*
 * Process-wide registry of in-progress trade records keyed by an int, plus one-time SDK start-up.
 * init configures logging, the shared context, timing, stats and crash handling, and starts the
 * stored-crash upload. The record methods let callers register a TradeRecord under a key, look it
 * up when the result arrives, and remove it. saveRecords and restoreRecord copy records to and
 * from preferences as JSON, stored under the key's decimal text, so a record can be rebuilt after
 * the in-memory map is lost.
 */
package com.talnero.paysdk.e.core;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.talnero.common.app.AppContext;
import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.activity.ActivityTracker;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.base.crash.CrashInstaller;
import com.talnero.paysdk.base.prefs.PayTimeRecorder;
import com.talnero.paysdk.base.prefs.PrefsHelper;
import com.talnero.paysdk.base.stats.StatsHelper;
import com.talnero.paysdk.service2.EventTracker;
import com.talnero.paysdk.service.SPPreLoadWebService;

public class PayManager {
    /**
     * Keyed by whatever int the caller chooses. Unlike init, none of the record methods here are
     * synchronized.
     */
    private SparseArray<TradeRecord> records;
    private EventTracker eventTracker;
    private boolean initialized;
    public static PayManager getInstance()
    {
        return PayManagerHolder.INSTANCE;
    }

    public TradeRecord getRecord(int key)
    {
        return records.get(key);
    }

    public void putRecord(int key, TradeRecord traderecord)
    {
        records.put(key, traderecord);
    }

    /**
     * Synchronized together with the flag, so repeated or concurrent calls run the set-up once.
     * The flag is set first, so an exception partway through leaves the rest undone for good.
     */
    public synchronized void init(Application application)
    {
        if(!initialized)
        {
            initialized = true;
            if(ConfigManager.isProd())
            {
                Logger.setLogLevel(Log.WARN);
            } else
            {
                Logger.setLogLevel(Log.VERBOSE);
            }
            Logger.setTagPrefix("SHAREitPaySDK.");
            // A context that is already set is kept; the application is only a fallback.
            if(AppContext.getContext() == null)
            {
                AppContext.setContext(application);
            }
            PayTimeRecorder.markAppStart();
            StatsHelper.getInstance().recordSdkEvent(null, "VE_Click", "/App/Start/0", null);
            // With a null application, only logging, timing and the start event run. The flag is
            // still set, so a later call with a real application does nothing.
            if(application != null)
            {
                ActivityTracker.getInstance().registerCallbacks(application);
                SPPreLoadWebService.preload(application);
                CrashInstaller.install(application);
                ExceptionUploader.uploadException(application);
            }
        }
    }

    public String getRecordKeys()
    {
        StringBuilder stringbuilder = new StringBuilder();
        for(int i = 0; i < records.size(); i++)
        {
            int key = records.keyAt(i);
            // Example: keys 3 and 7 give "3;7;". Each key is followed by a separator, in
            // SparseArray's ascending key order.
            stringbuilder.append((new StringBuilder()).append(key).append(";").toString());
        }

        return stringbuilder.toString();
    }

    public void removeRecord(int key)
    {
        records.remove(key);
    }

    public SparseArray<TradeRecord> getRecords()
    {
        return records;
    }

    public void restoreRecord(int key)
    {
        // A record already held in memory always wins over the saved copy.
        if(records.get(key) == null)
        {
            String json = PrefsHelper.getString((new StringBuilder()).append(key).toString());
            if(!TextUtils.isEmpty(json))
            {
                Logger.debug("SPPayManager", (new StringBuilder("onRestore: [")).append(key).append("]=").append(json).toString());
                // fromJson returns null for unparsable JSON, and that null is stored under the
                // key, so getRecord still gives null.
                TradeRecord traderecord = TradeRecord.fromJson(json);
                records.put(key, traderecord);
            }
        }
    }

    public void saveRecords()
    {
        for(int i = 0; i < records.size(); i++)
        {
            int key = records.keyAt(i);
            TradeRecord traderecord = records.get(key);
            if(traderecord != null)
            {
                String json = traderecord.toJsonString();
                Logger.debug("SPPayManager", (new StringBuilder("onSave: [")).append(key).append("]=").append(json).toString());
                // removeRecord does not touch preferences, so a key saved here stays restorable
                // after the in-memory record is removed.
                PrefsHelper.putString((new StringBuilder()).append(key).toString(), json);
            }
        }

    }

    public EventTracker getEventTracker()
    {
        // Never assigned in this class; PayResultHelper checks it for null before use.
        return eventTracker;
    }

    public PayManager()
    {
        records = new SparseArray();
        initialized = false;
    }

    private static class PayManagerHolder
    {

        /**
         * Holder idiom: the instance is built when getInstance first loads this class, and the
         * JVM's class initialization guarantees this happens once.
         */
        public static PayManager INSTANCE = new PayManager();

    }
}
