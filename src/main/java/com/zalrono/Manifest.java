/*
 * Declares the string constant for the app's MAPS_RECEIVE permission.
 */
package com.zalrono;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "com.zalrono.permission.MAPS_RECEIVE";
    }
}
