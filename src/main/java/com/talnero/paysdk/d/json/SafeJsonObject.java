package com.talnero.paysdk.d.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.talnero.common.log.Logger;

/**
 * JSONObject whose getters return null instead of throwing and wrap nested values in the safe types.
 */
public class SafeJsonObject extends JSONObject {
    public SafeJsonObject()
    {
    }

    public SafeJsonObject(String s)
            throws JSONException
    {

        super(s);
    }

    /**
     * Copies by serializing and re-parsing, so later edits to either object stay separate.
     */
    public SafeJsonObject(JSONObject jsonobject)
            throws JSONException
    {
        super(jsonobject.toString());
    }

    /**
     * A missing key or a non-array value yields null instead of JSONException.
     */
    public JSONArray getJSONArray(String s)
            throws JSONException
    {
        JSONArray jsonarray = super.optJSONArray(s);
        if(jsonarray == null)
        {
            return null;
        } else
        {
            return new SafeJsonArray(jsonarray);
        }
    }

    /**
     * A missing key or a non-object value yields null; otherwise a SafeJsonObject copy.
     */
    public JSONObject getJSONObject(String s)
            throws JSONException
    {
        JSONObject jsonobject = super.optJSONObject(s);
        if(jsonobject == null)
        {
            return null;
        } else
        {
            return new SafeJsonObject(jsonobject);
        }
    }

    // JSON null and the literal text "null" are both reported as null
    public String getString(String s)
            throws JSONException
    {
        // The super getString call still throws when the key is missing, since isNull is false
        // only if a value is present.
        if(super.isNull(s) || "null".equals(super.getString(s)))
        {
            return null;
        } else
        {
            return super.getString(s);
        }
    }

    public JSONArray optJSONArray(String s)
    {
        JSONArray jsonarray = super.optJSONArray(s);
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
            Logger.error("", jsonexception);
        }
        return null;
    }

    /**
     * Wraps the found object; a copy failure is logged and reported as null.
     */
    public JSONObject optJSONObject(String s)
    {
        JSONObject jsonobject = super.optJSONObject(s);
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

    /**
     * Unlike the base optString, which gives "" for a missing key, this returns null for a missing
     * key, JSON null, or the text "null".
     */
    public String optString(String s)
    {
        if(super.isNull(s) || "null".equals(super.optString(s)))
        {
            return null;
        } else
        {
            return super.optString(s);
        }
    }
}
