/*
 * Holds the custom JPush message permission name as a compile-time constant.
 */
package com.valnenix.parent;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valnenix.parent.permission.JPUSH_MESSAGE";
    }

    public Manifest() {
    }
}
