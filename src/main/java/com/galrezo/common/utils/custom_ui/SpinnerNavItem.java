package com.galrezo.common.utils.custom_ui;

/**
 * One entry (a map type's title) of a navigation spinner.
 */
public class SpinnerNavItem {

    private final String title;

    public SpinnerNavItem(String title) {
        this.title = title;
    }
}
