package com.talnero.paysdk.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnero.paysdk.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The parcel order in writeToParcel and in the Parcel constructor must stay identical.
 * displayH5Title is not written to the parcel; it is rebuilt from the extras JSON instead.
 */
public class WebPageParams implements Parcelable{
    private String title;
    private int type;
    private String url;
    private String cancelUrl;
    private int mode;
    private int flags;
    private String jsCallbackName;
    private String note;

    private boolean displayH5Title = false;
    private Map<String, Object> extras = new HashMap<>();

    public WebPageParams(){}

    protected WebPageParams(Parcel in) {
        title = in.readString();
        type = in.readInt();
        url = in.readString();
        cancelUrl = in.readString();
        mode = in.readInt();
        flags = in.readInt();
        jsCallbackName = in.readString();
        note = in.readString();

        // Extras travel as one JSON string; an empty string keeps the default empty map.
        String extrasJson = in.readString();
        setExtrasFromJson(extrasJson);
    }

    /**
     * Only an Integer 1 under "isDisplayH5Title" turns the flag on. Other types, such as Long or
     * String from JSON parsing, leave the flag unchanged.
     */
    private void syncDisplayH5Title(){
        if (extras.containsKey("isDisplayH5Title")){
            Object val = extras.get("isDisplayH5Title");
            if (val instanceof Integer){
                displayH5Title = (int)val == 1;
            }
        }
    }

    public static final Creator<WebPageParams> CREATOR = new Creator<WebPageParams>() {
        @Override
        public WebPageParams createFromParcel(Parcel in) {
            return new WebPageParams(in);
        }

        @Override
        public WebPageParams[] newArray(int size) {
            return new WebPageParams[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Empty or null keys are ignored; null values are stored.
     */
    public void putExtra(String key, Object value){
        if (!TextUtils.isEmpty(key)){
            extras.put(key, value);
        }
    }

    public int getType() {
        return type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCancelUrl(String cancelUrl) {
        this.cancelUrl = cancelUrl;
    }

    public String getCancelUrl() {
        return cancelUrl;
    }

    public void setJsCallbackName(String jsCallbackName) {
        this.jsCallbackName = jsCallbackName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMode() {
        return mode;
    }

    public Object getExtra(String key){
        if (extras != null && extras.containsKey(key)){
            return extras.get(key);
        }
        return null;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Replaces the whole extras map rather than merging into it, then re-derives displayH5Title
     * from the new map.
     */
    public void setExtrasFromJson(String json){
        if (!TextUtils.isEmpty(json)) {
            extras = MapUtil.jsonToMap(json);
            syncDisplayH5Title();
        }
    }

    public String getJsCallbackName() {
        return jsCallbackName;
    }

    public String getNote() {
        return note;
    }

    public boolean isDisplayH5Title() {
        return displayH5Title;
    }

   public String getExtrasJson(){
        return MapUtil.toJsonString(extras);
   }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(cancelUrl);
        dest.writeInt(mode);
        dest.writeInt(this.flags);
        dest.writeString(jsCallbackName);
        dest.writeString(note);

        dest.writeString(getExtrasJson());
    }
}
