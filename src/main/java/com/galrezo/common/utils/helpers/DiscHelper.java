package com.galrezo.common.utils.helpers;

import android.bluetooth.BluetoothAdapter;

/**
 * Filter for Bluetooth LE scan results: only Tobu discs are listed.
 */
public class DiscHelper {

    /**
     * A Tobu disc advertises a name containing "tobu" in any case (as EditDiscActivity checks
     * before writing its alert level) and has a well-formed address.
     */
    public static boolean isValidDevice(String name, String address) {
        return name != null && name.toLowerCase().contains("tobu")
                && BluetoothAdapter.checkBluetoothAddress(address);
    }
}
