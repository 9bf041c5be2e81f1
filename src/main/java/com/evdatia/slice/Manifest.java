/*
 * Holds a permission name string constant under a nested permission class.
 */
package com.evdatia.slice;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.evdatia.slice.permission.C2D_MESSAGE";
    }
}
