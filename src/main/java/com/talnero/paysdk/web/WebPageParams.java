/*
 * Parcelable set of page settings: title, button texts, icons, url, HTML data and a free-form
 * extras map. Extras cross the parcel as one JSON string built by MapUtil. displayH5Title is not
 * written to the parcel; it is worked out again from the "isDisplayH5Title" extra when the JSON is
 * read back. The write and read orders must stay the same, field by field.
 */
package com.talnero.paysdk.web;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnero.paysdk.util.MapUtil;

import java.util.HashMap;
import java.util.Map;

public class WebPageParams implements Parcelable{
    private String title;
    private int titleResId;
    private String leftText;
    private String rightText;
    private int backIcon;
    private int rightIcon;
    private String url;
    private String htmlData;

    /**
     * Updated only by setExtrasFromJson; putExtra with "isDisplayH5Title" does not change it.
     */
    private boolean displayH5Title = false;
    private Map<String, Object> extras = new HashMap<>();

    public WebPageParams(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them, so both must change together.
     */
    protected WebPageParams(Parcel in) {
        title = in.readString();
        titleResId = in.readInt();
        leftText = in.readString();
        rightText = in.readString();
        backIcon = in.readInt();
        rightIcon = in.readInt();
        url = in.readString();
        htmlData = in.readString();

        String extrasJson = in.readString();
        setExtrasFromJson(extrasJson);
    }

    /**
     * An Integer 1 sets true and any other Integer sets false; a value of any other type leaves
     * the flag unchanged.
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
     * Null or empty keys are dropped without error; null values are kept.
     */
    public void putExtra(String key, Object value){
        if (!TextUtils.isEmpty(key)){
            extras.put(key, value);
        }
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public String getLeftText() {
        return leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public String getRightText() {
        return rightText;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBackIcon() {
        return backIcon;
    }

    public Object getExtra(String key){
        if (extras != null && extras.containsKey(key)){
            return extras.get(key);
        }
        return null;
    }

    public int getRightIcon() {
        return rightIcon;
    }

    /**
     * A null or empty string keeps the current extras; any other string replaces the whole map
     * rather than merging into it.
     */
    public void setExtrasFromJson(String json){
        if (!TextUtils.isEmpty(json)) {
            extras = MapUtil.jsonToMap(json);
            syncDisplayH5Title();
        }
    }

    public String getUrl() {
        return url;
    }

    public String getHtmlData() {
        return htmlData;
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
        dest.writeInt(titleResId);
        dest.writeString(leftText);
        dest.writeString(rightText);
        dest.writeInt(backIcon);
        dest.writeInt(rightIcon);
        dest.writeString(url);
        dest.writeString(htmlData);

        // Extras go last as JSON text, matching the final read in the Parcel constructor.
        dest.writeString(getExtrasJson());
    }
}
