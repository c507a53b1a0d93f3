/*
 * Exposes one custom permission-name string as a constant under a nested permission class.
 */
package com.tormevo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.tormevo.permission.JPUSH_MESSAGE";
    }
}
