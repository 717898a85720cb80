/*
 * Exposes permission name strings as constants in a nested class, referenced as
 * Manifest.permission.READ.
 */
package com.galterix.smallapp;

public final class Manifest {

    public static final class permission {
        public static final String READ = "business.letterheadmaker.provider.READ";
        public static final String C2D_MESSAGE = "business.letterheadmaker.permission.C2D_MESSAGE";
    }
}
