/*
 * Declares a string constant for this app's push-message permission name.
 */
package com.alvoria.guessstar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.alvoria.guessstar.permission.JPUSH_MESSAGE";
    }
}
