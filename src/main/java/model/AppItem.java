/*
 * Holds one installed app's icon, label and package name, plus a selection flag. The three
 * describing fields are final and set only in the constructor. The flag is the one field that can
 * change later, through setSelected. A list can therefore toggle rows in place and keep the same
 * instances.
 */
package model;

import android.graphics.drawable.Drawable;

/**
 * A user-installed app in the list of apps to open when Bluetooth turns on.
 */
public class AppItem {
    private final Drawable appImage;
    private final String appName;
    private final String packageName;
    private boolean isSelected;

    public AppItem(Drawable appImage, String appName, String packageName, boolean isSelected) {
        this.appImage = appImage;
        this.appName = appName;
        this.packageName = packageName;
        this.isSelected = isSelected;
    }

    public Drawable getAppImage() {
        return appImage;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
