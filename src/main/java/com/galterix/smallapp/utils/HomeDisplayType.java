package com.galterix.smallapp.utils;

/**
 * How the home menu is laid out. The string form is what HomeMenuAdapter receives as its theme.
 */
public enum HomeDisplayType {
    CARD_WITH_ICONS("card_with_icons"),
    LIST("list"),
    GRID("grid");

    private final String homeDisplayType;

    HomeDisplayType(String homeDisplayType) {
        this.homeDisplayType = homeDisplayType;
    }

    public String getHomeDisplayType() {
        return homeDisplayType;
    }

    /**
     * An unknown or null string gives CARD_WITH_ICONS.
     */
    public static HomeDisplayType fromString(String homeDisplayType) {
        for (HomeDisplayType type : values()) {
            if (type.homeDisplayType.equalsIgnoreCase(homeDisplayType)) {
                return type;
            }
        }
        return CARD_WITH_ICONS;
    }
}
