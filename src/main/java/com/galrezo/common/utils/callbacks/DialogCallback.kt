/*
 * Single-method listener the bottom sheets call with a numeric choice and an optional payload.
 */
package com.galrezo.common.utils.callbacks

interface DialogCallback {
    fun onSelected(index: Int, any: Any?)
}
