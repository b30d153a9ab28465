/*
 * Exposes the package-specific C2D_MESSAGE permission name as a constant.
 */
package com.velnevio.mdanderson2013;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.velnevio.mdanderson2013.permission.C2D_MESSAGE";
    }
}
