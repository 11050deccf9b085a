/*
 * Subclass of org.json's JSONArray whose getJSONArray and getJSONObject go through the opt
 * lookups, so a missing index or a wrongly typed element gives null. Nested values come back as
 * fresh SafeJsonArray or SafeJsonObject copies, so chained lookups keep this behaviour at every
 * depth. SafeJsonObject does the same for objects, and the two types create each other.
 */
package com.talnero.paysdk.d.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnero.common.log.Logger;

/**
 * JSONArray whose getters return null instead of throwing and wrap nested values in the safe types.
 */
public class SafeJsonArray extends JSONArray {
    public SafeJsonArray()
    {
    }

    public SafeJsonArray(JSONArray jsonarray)
            throws JSONException
    {
        // Copies by writing the argument out as text and parsing it again, so the new array holds
        // its own values. Nested values are parsed as plain org.json types and are only wrapped
        // when read through the overrides below.
        super(jsonarray.toString());
    }

    public JSONArray getJSONArray(int index)
            throws JSONException
    {
        // optJSONArray turns an out-of-range index or a non-array element into null, where the
        // base getter would throw JSONException.
        JSONArray jsonarray = super.optJSONArray(index);
        if(jsonarray == null)
        {
            return null;
        } else
        {
            return new SafeJsonArray(jsonarray);
        }
    }

    public JSONObject getJSONObject(int index)
            throws JSONException
    {
        JSONObject jsonobject = super.optJSONObject(index);
        if(jsonobject == null)
        {
            return null;
        } else
        {
            return new SafeJsonObject(jsonobject);
        }
    }

    public JSONArray optJSONArray(int index)
    {
        // Unlike the getter above, a reparse failure of the copy cannot escape here, because opt
        // methods declare no exception.
        JSONArray jsonarray = super.optJSONArray(index);
        if(jsonarray == null)
        {
            return null;
        }
        try
        {
            return new SafeJsonArray(jsonarray);
        }
        catch(JSONException jsonexception)
        {
            // The failure is logged and the caller sees null, the same as for an absent element.
            Logger.error("", jsonexception);
        }
        return null;
    }

    public JSONObject optJSONObject(int index)
    {
        JSONObject jsonobject = super.optJSONObject(index);
        if(jsonobject == null)
        {
            return null;
        }
        try
        {
            return new SafeJsonObject(jsonobject);
        }
        catch(JSONException jsonexception)
        {
            Logger.error("", jsonexception);
        }
        return null;
    }

}
