/*
 * Exposes three string constants, each holding its own field name as its value.
 */
package com.elvodex.utils;

public class Constant {

    public static final String FRAGMENT_ROUTE = "FRAGMENT_ROUTE";
    public static final String FRAGMENT_DOWNLOAD = "FRAGMENT_DOWNLOAD";
    public static final String LAST_POSITION = "LAST_POSITION";

}
