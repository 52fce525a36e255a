/*
 * Callback with one method that delivers a result object and an int opcode.
 */
package com.galrezo.common.utils.callbacks;

public interface DataCallback {
    void getData(Object obj, int opcode);
}
