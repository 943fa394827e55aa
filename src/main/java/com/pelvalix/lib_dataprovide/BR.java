/*
 * Binding-id constants; only _all, valued 0, is defined here.
 */
package com.pelvalix.lib_dataprovide;

public class BR {
    public static final int _all = 0;
}
