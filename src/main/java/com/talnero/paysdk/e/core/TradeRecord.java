/*
 * Holds one payment's merchant parameters, callback, trade number, entry activity hash and result,
 * and converts the persistable part to JSON and back. toJsonString writes merchantParam, tradeNo,
 * entryActivityHashCode and the current build type. fromJson reads them back and restores the
 * build type into ConfigManager only when none is set yet. The callback and payResult are not
 * written, so a rebuilt record has neither, and PayResultHelper.finishPay skips records without a
 * callback.
 */
package com.talnero.paysdk.e.core;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.talnero.common.log.Logger;
import com.talnero.paysdk.base.config.ConfigManager;
import com.talnero.paysdk.service2.Environment2;
import com.talnero.paysdk.service2.PayCallback;
import com.talnero.paysdk.service2.PayParams;
import com.talnero.paysdk.result.PayResult;

public class TradeRecord {
    private PayCallback callback;
    private PayParams merchantParam;
    private int entryActivityHashCode;
    private String tradeNo;
    private PayResult payResult;
    public static TradeRecord fromJson(String json)
    {
        TradeRecord traderecord;
        try
        {
            JSONObject jsonobject = new JSONObject(json);
            // A build type already set in this process wins; the stored one only fills the gap. An
            // unknown name makes valueOf throw, which the empty catch ignores.
            if(jsonobject.has("buildType") && ConfigManager.getBuildType() == null)
            {
                try
                {
                    ConfigManager.setBuildType(Environment2.valueOf(jsonobject.getString("buildType")));
                    Logger.debug("SPManagerParam", (new StringBuilder("restore buildType=")).append(ConfigManager.getBuildType()).toString());
                }
                catch(Exception exception) { }
            }
            traderecord = new TradeRecord();
            // merchantParam, tradeNo and entryActivityHashCode are required, and any missing key
            // makes the whole record null. toJsonString omits merchantParam when it is null, so
            // such a record cannot be read back.
            traderecord.setMerchantParam(PayParams.parse(jsonobject.getString("merchantParam")));
            traderecord.setTradeNo(jsonobject.getString("tradeNo"));
            // Goes through the setter, which always accepts the value on a fresh record whose
            // field is still 0.
            traderecord.setEntryActivityHashCode(jsonobject.getInt("entryActivityHashCode"));
            return traderecord;
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return null;
    }
    public PayParams getMerchantParam()
    {
        return merchantParam;
    }

    // only the first non-zero value is kept
    public void setEntryActivityHashCode(int hashCode)
    {
        // Example: setting 42 and then 99 leaves 42, while setting 0 and then 99 stores 99.
        if(entryActivityHashCode == 0)
        {
            entryActivityHashCode = hashCode;
        }
    }

    public void setPayResult(PayResult payresult)
    {
        payResult = payresult;
    }

    public void setMerchantParam(PayParams payparams)
    {
        merchantParam = payparams;
    }

    public void setTradeNo(String tradeNo)
    {
        // Null or empty values are ignored, keeping the previous trade number.
        if(!TextUtils.isEmpty(tradeNo))
        {
            this.tradeNo = tradeNo;
        }
    }


    public PayCallback getCallback()
    {
        return callback;
    }

    public String getTradeNo()
    {
        return tradeNo;
    }

    public PayResult getPayResult()
    {
        return payResult;
    }

    /**
     * Returns the merchant parameter's extra value.
     */
    public String getExtra()
    {
        if(merchantParam != null)
        {
            return merchantParam.getExtra();
        } else
        {
            return null;
        }
    }

    public String getOrderId()
    {
        if(merchantParam != null)
        {
            return merchantParam.getOrderId();
        } else
        {
            return null;
        }
    }

    public String toJsonString()
    {
        HashMap hashmap = new HashMap();
        if(merchantParam != null)
        {
            // Stored as PayParams' own JSON form, which fromJson reads back with getString and
            // PayParams.parse.
            hashmap.put("merchantParam", merchantParam.toJson());
        }
        hashmap.put("tradeNo", tradeNo);
        // Boxed so the JSON holds a number that getInt reads back.
        hashmap.put("entryActivityHashCode", Integer.valueOf(entryActivityHashCode));
        if(ConfigManager.getBuildType() != null)
        {
            hashmap.put("buildType", ConfigManager.getBuildType().toString());
        }
        return (new JSONObject(hashmap)).toString();
    }

    public void setCallback(PayCallback paycallback)
    {
        callback = paycallback;
    }

    public String toString()
    {
        // Leaves out callback and payResult, matching what toJsonString persists.
        return (new StringBuilder()).append("tradeNo: ").append(tradeNo)
                .append(" entryActivityHashCode: ").append(entryActivityHashCode)
                .append(" merchantParam: ").append(merchantParam != null ? merchantParam.toString() : null)
                .toString();
    }

}
