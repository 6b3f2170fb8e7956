/*
 * Custom permission name strings for the app's package, kept as constants in a nested permission
 * class so code can refer to them.
 */
package com.peltano.DALTARIA;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.peltano.DALTARIA.permission.C2D_MESSAGE";
        public static final String MESSAGE= "com.peltano.DALTARIA.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.peltano.DALTARIA.permission.MIPUSH_RECEIVE";
    }
}
