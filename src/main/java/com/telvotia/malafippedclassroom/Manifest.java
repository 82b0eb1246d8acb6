/*
 * Holds the app's custom permission name as a constant for other code to reference.
 */
package com.telvotia.malafippedclassroom;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.telvotia.malafippedclassroom.permission.JPUSH_MESSAGE";
    }
}
