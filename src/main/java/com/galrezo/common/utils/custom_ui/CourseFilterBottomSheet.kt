/*
 * Bottom sheet for choosing the course filter, either by course name or by state. onViewCreated
 * attaches one click listener to the close button and both options. Picking an option sends its
 * index through the callback with an empty payload and then dismisses, and close just dismisses.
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

class CourseFilterBottomSheet : BottomSheetDialogFragment() {

    /**
     * It is not saved with the fragment; when it is null, picking an option only closes the sheet.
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
        return inflater.inflate(R.layout.course_filter_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.courseNameBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.stateBtn)
            .setOnClickListener(clickListener)
    }

    /**
     * Course name maps to index 0 and state to index 1, and the receiver tells the choices apart
     * by these numbers alone.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v?.id) {
            (R.id.closeBtn) -> {
                closeBottomSheet()
            }
            (R.id.courseNameBtn) -> {
                callbackToHandler(0)
            }
            (R.id.stateBtn) -> {
                callbackToHandler(1)
            }
        }
    }

    /**
     * The payload is always an empty string here, so only the index carries meaning; the callback
     * runs before dismiss.
     */
    private fun callbackToHandler(index: Int) {
        callback?.onSelected(index, "")
        closeBottomSheet()
    }

    private fun closeBottomSheet() {
        dismiss()
    }
}
