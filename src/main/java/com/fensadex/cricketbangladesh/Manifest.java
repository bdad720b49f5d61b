/*
 * Holds a permission name as a string constant.
 */
package com.fensadex.cricketbangladesh;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.talvetra.cricketbangladesh.permission.C2D_MESSAGE";
    }
}
