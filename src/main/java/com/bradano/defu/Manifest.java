/*
 * Exposes the app's custom push-message permission name as a constant.
 */
package com.bradano.defu;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.bradano.defu.permission.JPUSH_MESSAGE";
    }
}
