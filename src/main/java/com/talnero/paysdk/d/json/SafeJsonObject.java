/*
 * Subclass of org.json's JSONObject whose object and array lookups return fresh SafeJsonArray or
 * SafeJsonObject copies. Chained reads on parsed data therefore yield null rather than throwing,
 * at any depth. getString and optString also report a JSON null or the text "null" as a Java null.
 * Each copy is made by writing the wrapped value out as text and parsing it again.
 */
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

    public SafeJsonObject(String json)
            throws JSONException
    {

        super(json);
    }

    public SafeJsonObject(JSONObject jsonobject)
            throws JSONException
    {
        // Same text round-trip as SafeJsonArray. A nested value stays a plain org.json type until
        // it is read through one of the overrides here, so each nested read copies its subtree
        // again.
        super(jsonobject.toString());
    }

    public JSONArray getJSONArray(String name)
            throws JSONException
    {
        // optJSONArray gives null for both a missing key and a non-array value, so this getter
        // never throws for either case.
        JSONArray jsonarray = super.optJSONArray(name);
        if(jsonarray == null)
        {
            return null;
        } else
        {
            return new SafeJsonArray(jsonarray);
        }
    }

    public JSONObject getJSONObject(String name)
            throws JSONException
    {
        JSONObject jsonobject = super.optJSONObject(name);
        if(jsonobject == null)
        {
            return null;
        } else
        {
            return new SafeJsonObject(jsonobject);
        }
    }

    // JSON null and the literal text "null" are both reported as null
    public String getString(String name)
            throws JSONException
    {
        // isNull is true for a missing key as well as for JSON null, so an absent key gives null
        // instead of the base class's exception. The second test only runs when the key is
        // present, and it catches a string stored as "null".
        if(super.isNull(name) || "null".equals(super.getString(name)))
        {
            return null;
        } else
        {
            return super.getString(name);
        }
    }

    public JSONArray optJSONArray(String name)
    {
        JSONArray jsonarray = super.optJSONArray(name);
        if(jsonarray == null)
        {
            return null;
        }
        try
        {
            // The reparse of the copy is the only step that can fail here; its exception is logged
            // and becomes null.
            return new SafeJsonArray(jsonarray);
        }
        catch(JSONException jsonexception)
        {
            Logger.error("", jsonexception);
        }
        return null;
    }

    public JSONObject optJSONObject(String name)
    {
        JSONObject jsonobject = super.optJSONObject(name);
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

    public String optString(String name)
    {
        // The base optString returns an empty string for a missing key. Here a missing key, a JSON
        // null and the text "null" all return null, so callers must check for null rather than for
        // empty.
        if(super.isNull(name) || "null".equals(super.optString(name)))
        {
            return null;
        } else
        {
            return super.optString(name);
        }
    }
}
