/*
 * Holds one compile-time constant, TOTAL_LIST_ITEMS, fixed at 5.
 */
package com.galrezo.common.utils.constants;

public class UIConstants {

    public static final int TOTAL_LIST_ITEMS = 5;
}
