package com.raldaro.nlws;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name for the Getui push service, bound to this package.
         */
        public static final String nlws = "getui.permission.GetuiService.com.raldaro.nlws";
    }
}
