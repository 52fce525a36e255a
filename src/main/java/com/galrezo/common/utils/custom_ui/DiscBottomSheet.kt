/*
 * Bottom sheet asking which kind of disc to add, either from the listed catalogue or another disc.
 * The close button and the two options share one click listener attached in onViewCreated. An
 * option reports its index through the callback with an empty payload, then dismisses; close only
 * dismisses.
 */
package com.galrezo.common.utils.custom_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galrezo.common.R
import com.galrezo.common.utils.callbacks.DialogCallback

class DiscBottomSheet : BottomSheetDialogFragment() {

    /**
     * Held only in memory, so it must be set again if the fragment is recreated; when null,
     * options still close the sheet without reporting.
     */
    var callback: DialogCallback? = null

    fun setDialogCallback(callback: DialogCallback) {
        this.callback = callback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.disc_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.addTobuDiscBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.addOtherDiscBtn)
            .setOnClickListener(clickListener)
    }

    /**
     * Dispatches on view id; ids other than the three wired in onViewCreated fall through and do
     * nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v?.id) {
            (R.id.closeBtn) -> {
                closeBottomSheet()
            }
            (R.id.addTobuDiscBtn) -> {
                callbackAddTobuDisc()
            }
            (R.id.addOtherDiscBtn) -> {
                callbackAddOtherDisc()
            }
        }
    }

    /**
     * Index 0 marks the addTobuDisc option, and the receiver must match this number, since the
     * payload is always empty.
     */
    private fun callbackAddTobuDisc() {
        callback?.onSelected(0, "")
        closeBottomSheet()
    }

    /**
     * Index 1 marks the other-disc option; as with index 0, the callback runs before the sheet is
     * dismissed.
     */
    private fun callbackAddOtherDisc() {
        callback?.onSelected(1, "")
        closeBottomSheet()
    }

    private fun closeBottomSheet() {
        dismiss()
    }
}
