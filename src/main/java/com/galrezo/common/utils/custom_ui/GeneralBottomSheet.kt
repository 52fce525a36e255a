/*
 * Shows a bottom sheet with four map-type radio buttons and an optional card holding edit-course
 * and play-game actions. Each tap is reported through DialogCallback as an action code plus a
 * value, and the sheet then dismisses itself. newInstance puts the current map type in the
 * arguments, and onActivityCreated reads it back to check the matching radio button.
 * setDialogCallback and setActionButtonVisibility must be called before the view is created,
 * because the listener and onViewCreated read their fields.
 */
package com.galrezo.common.utils.custom_ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.cardview.widget.CardView
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galrezo.common.R
import com.galrezo.common.utils.callbacks.DialogCallback
import kotlin.jvm.JvmStatic

class GeneralBottomSheet : BottomSheetDialogFragment() {

    var callback: DialogCallback? = null
    /**
     * Read only in onViewCreated, so changing it after the view exists does not update the action
     * card.
     */
    var isShown = false
    /**
     * Null when there is no arguments bundle. A missing key makes getInt return 0, which matches
     * no branch in setMapButtonSelection.
     */
    var mapTyp: Int? = null

    fun setDialogCallback(callback: DialogCallback) {
        this.callback = callback
    }

    fun setActionButtonVisibility(isShown: Boolean) {
        this.isShown = isShown
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // onActivityCreated runs after onViewCreated, so requireView() inside
        // setMapButtonSelection already has an inflated view.
        mapTyp = arguments?.getInt(MAP_TYPE)
        setMapButtonSelection()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.general_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.closeBtn).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.editCourseBtn).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.playGameBtn).setOnClickListener(clickListener)
        requireView().findViewById<RadioButton>(R.id.hybridBtn).setOnClickListener(clickListener)
        requireView().findViewById<RadioButton>(R.id.satelliteBtn).setOnClickListener(clickListener)
        requireView().findViewById<RadioButton>(R.id.normalBtn).setOnClickListener(clickListener)
        requireView().findViewById<RadioButton>(R.id.terrainBtn).setOnClickListener(clickListener)

        // The card and both action rows are toggled together, so with isShown false neither action
        // can be tapped.
        if (isShown) {
            requireView().findViewById<CardView>(R.id.actionParent).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.editCourseBtn).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.playGameBtn).visibility = View.VISIBLE
        } else {
            requireView().findViewById<CardView>(R.id.actionParent).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.editCourseBtn).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.playGameBtn).visibility = View.GONE
        }
    }

    private fun setMapButtonSelection() {
        // Any other map type leaves every button unchecked.
        when (mapTyp) {
            GoogleMap.MAP_TYPE_HYBRID -> requireView().findViewById<RadioButton>(R.id.hybridBtn).isChecked = true
            GoogleMap.MAP_TYPE_SATELLITE -> requireView().findViewById<RadioButton>(R.id.satelliteBtn).isChecked = true
            GoogleMap.MAP_TYPE_NORMAL -> requireView().findViewById<RadioButton>(R.id.normalBtn).isChecked = true
            GoogleMap.MAP_TYPE_TERRAIN -> requireView().findViewById<RadioButton>(R.id.terrainBtn).isChecked = true
        }
    }

    /**
     * One listener serves every clickable view and dispatches on the view id. Ids not listed here
     * do nothing.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.hybridBtn -> {
                setMapType(GoogleMap.MAP_TYPE_HYBRID)
            }
            R.id.satelliteBtn -> {
                setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            }
            R.id.normalBtn -> {
                setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
            R.id.terrainBtn -> {
                setMapType(GoogleMap.MAP_TYPE_TERRAIN)
            }
            R.id.editCourseBtn -> {
                callbackToEditCourse()
            }
            R.id.playGameBtn -> {
                callbackToPlayGame()
            }
            R.id.closeBtn -> {
                closeBottomSheet()
            }
        }
    }

    // Callback codes: -1 map type selected, 0 edit course, 1 play game
    private fun setMapType(mapType: Int) {
        // For example, tapping satelliteBtn sends onSelected(-1, GoogleMap.MAP_TYPE_SATELLITE),
        // even if that button was already checked. With no callback set, the sheet still closes.
        callback?.onSelected(-1, mapType)
        closeBottomSheet()
    }

    private fun callbackToEditCourse() {
        // The receiver tells the actions apart only by the first argument (0 here). The empty
        // string carries no data.
        callback?.onSelected(0, "")
        closeBottomSheet()
    }

    private fun callbackToPlayGame() {
        callback?.onSelected(1, "")
        closeBottomSheet()
    }

    private fun closeBottomSheet() {
        // Called after the callback in each action path, so the receiver runs while the fragment
        // is still attached.
        dismiss()
    }

    companion object {
        private const val MAP_TYPE = "mapType"
        @JvmStatic
        fun newInstance(mapType: Int) = GeneralBottomSheet().apply {
            arguments = Bundle().apply {
                putInt(MAP_TYPE, mapType)
            }
        }
    }

}
