/*
 * Bottom sheet menu for course screens: it opens the favourite, all-courses, submit-course or user
 * manual screens, or lets the user switch the map type. The current map type comes in through
 * newInstance arguments and is read in onActivityCreated to check the matching radio button. A
 * single click listener, attached in onViewCreated, dispatches by view id; navigation starts an
 * activity, and a map-type choice is reported through the callback. Each handled click then
 * dismisses the sheet. Unlike the build-course sheet, this sheet does not force itself expanded.
 */
package com.galrezo.common.utils.custom_ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galrezo.common.R
import com.galrezo.common.ui.course.map.CourseSubmitMapActivity
import com.galrezo.common.ui.search_course.AllCoursesActivity
import com.galrezo.common.ui.search_course.FavoriteCoursesActivity
import com.galrezo.common.ui.settings.UserManualActivity
import com.galrezo.common.utils.callbacks.DialogCallback
import kotlin.reflect.KClass

class CourseBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set through setDialogCallback or directly; it is not saved with the fragment, so after
     * recreation it is null and map choices are dropped while the sheet still closes.
     */
    var callback: DialogCallback? = null
    /**
     * Stays null until onActivityCreated, and becomes 0 if the argument is missing, which selects
     * no radio button.
     */
    var mapTyp: Int? = null

    companion object {
        private const val MAP_TYPE = "mapType"

        /**
         * Stores the map type in arguments so it is restored along with the fragment.
         */
        @JvmStatic
        fun newInstance(mapType: Int) =
            CourseBottomSheet().apply {
                arguments = Bundle().apply {
                    putInt(MAP_TYPE, mapType)
                }
            }
    }

    fun setDialogCallback(callback: DialogCallback) {
        this.callback = callback
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mapTyp = arguments?.getInt(MAP_TYPE)
        // Called here because the view already exists by this point in the lifecycle; calling it
        // before onViewCreated would throw from requireView.
        setMapButtonSelection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.course_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All nine controls share clickListener, which is already set because property
        // initializers run at construction.
        requireView().findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.favouriteCourseBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.allCourseBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.submitCourseBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.userManualBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<RadioButton>(R.id.hybridBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<RadioButton>(R.id.satelliteBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<RadioButton>(R.id.normalBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<RadioButton>(R.id.terrainBtn)
            .setOnClickListener(clickListener)
    }

    /**
     * Only one of the four radio buttons is checked; for example, GoogleMap.MAP_TYPE_HYBRID checks
     * hybridBtn, and any other value, including null, changes nothing.
     */
    private fun setMapButtonSelection() {
        when (mapTyp) {
            GoogleMap.MAP_TYPE_HYBRID -> requireView().findViewById<RadioButton>(R.id.hybridBtn).isChecked =
                true
            GoogleMap.MAP_TYPE_SATELLITE -> requireView().findViewById<RadioButton>(R.id.satelliteBtn).isChecked =
                true
            GoogleMap.MAP_TYPE_NORMAL -> requireView().findViewById<RadioButton>(R.id.normalBtn).isChecked =
                true
            GoogleMap.MAP_TYPE_TERRAIN -> requireView().findViewById<RadioButton>(R.id.terrainBtn).isChecked =
                true
        }
    }

    /**
     * The four navigation buttons and the four map-type buttons each close the sheet after acting;
     * an unknown id does nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v?.id) {
            (R.id.closeBtn) -> {
                closeBottomSheet()
            }
            (R.id.favouriteCourseBtn) -> {
                navigateToScreen(FavoriteCoursesActivity::class)
            }
            (R.id.allCourseBtn) -> {
                navigateToScreen(AllCoursesActivity::class)
            }
            (R.id.submitCourseBtn) -> {
                navigateToScreen(CourseSubmitMapActivity::class)
            }
            (R.id.userManualBtn) -> {
                navigateToScreen(UserManualActivity::class)
            }
            (R.id.satelliteBtn) -> {
                setMapType(GoogleMap.MAP_TYPE_SATELLITE)
            }
            (R.id.hybridBtn) -> {
                setMapType(GoogleMap.MAP_TYPE_HYBRID)
            }
            (R.id.terrainBtn) -> {
                setMapType(GoogleMap.MAP_TYPE_TERRAIN)
            }
            (R.id.normalBtn) -> {
                setMapType(GoogleMap.MAP_TYPE_NORMAL)
            }
        }
    }

    /**
     * Sends index -1 with the chosen GoogleMap type as the payload, the same convention the
     * build-course sheet uses, then closes.
     */
    private fun setMapType(mapType: Int) {
        callback?.onSelected(-1, mapType)
        closeBottomSheet()
    }

    /**
     * Opens the given activity with no extras, then dismisses the sheet.
     */
    private fun navigateToScreen(cls: KClass<*>) {
        startActivity(Intent(requireContext(), cls.java))
        closeBottomSheet()
    }

    private fun closeBottomSheet() {
        dismiss()
    }
}
