/*
 * Data holder for one home menu entry: its label, a value passed back through the adapter's
 * listener, an image given either as a Drawable or as a URL string, and an optional tint. Each
 * constructor fills a different subset, and fields it does not take stay null.
 */
package com.galterix.smallapp.utils;

import android.graphics.drawable.Drawable;

public class HomeMenuItem {

    private Drawable menuImage;
    private String menuImageUrl;
    private String displayName;
    private String value;
    /**
     * A null tint makes HomeMenuAdapter skip the color filter. Otherwise this is a color resource
     * ID.
     */
    private Integer tint;

    public HomeMenuItem(Drawable menuImage, String displayName, String value, Integer tint) {
        this.menuImage = menuImage;
        this.displayName = displayName;
        this.value = value;
        this.tint = tint;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Drawable getMenuImage() {
        return menuImage;
    }

    public String getMenuImageUrl() {
        return menuImageUrl;
    }

    public Integer getTint() {
        return tint;
    }

    public String getValue() {
        return value;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMenuImage(Drawable menuImage) {
        this.menuImage = menuImage;
    }

    public void setMenuImageUrl(String menuImageUrl) {
        this.menuImageUrl = menuImageUrl;
    }

    public void setTint(Integer tint) {
        this.tint = tint;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public HomeMenuItem(Drawable menuImage, String displayName, String value) {
        this.menuImage = menuImage;
        this.displayName = displayName;
        this.value = value;
    }

    /**
     * menuImage stays null here, so HomeMenuAdapter sets a null drawable for this item.
     */
    public HomeMenuItem(String menuImageUrl, String displayName, String value) {
        this.menuImageUrl = menuImageUrl;
        this.displayName = displayName;
        this.value = value;
    }

    public HomeMenuItem(String displayName, String value) {
        this.displayName = displayName;
        this.value = value;
    }
}
