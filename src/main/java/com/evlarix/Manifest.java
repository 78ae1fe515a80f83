package com.evlarix;

public final class Manifest {
    
    public static final class permission {
        /**
         * Permission name under this app's com.evlarix prefix, for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.evlarix.permission.JPUSH_MESSAGE";
    }
}
