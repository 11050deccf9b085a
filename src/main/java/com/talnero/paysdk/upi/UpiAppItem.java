/*
 * Holds one UPI app entry for the popup list. Each grid cell shows its title and icon, and its
 * package and class names travel with the item to the selection callback. The fields are set
 * through setters without checks, so any of them may be null.
 */
package com.talnero.paysdk.upi;

import android.graphics.drawable.Drawable;

public class UpiAppItem {
    private String packageName;
    private String className;
    private CharSequence title;
    private Drawable icon;

    public CharSequence getTitle() {
        return title;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }

}
