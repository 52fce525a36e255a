/*
 * Bottom sheet menu for building a course: it lets the user pick a map type, clear the course, see
 * a toast for the how-to video, or open the about, user manual or FAQ screens. newInstance stores
 * the current map type in the arguments; onActivityCreated reads it back and checks the matching
 * radio button. onViewCreated wires one shared click listener to all ten controls and keeps the
 * sheet fully expanded. Map and clear choices go out through the callback, navigation starts an
 * activity, and every branch except the close button's ends in dismiss, which the close button
 * calls directly.
 */
package com.galrezo.common.utils.custom_ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.Toast
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galrezo.common.R
import com.galrezo.common.ui.settings.AboutActivity
import com.galrezo.common.ui.settings.UserManualActivity
import com.galrezo.common.ui.web_view.WebViewActivity
import com.galrezo.common.utils.callbacks.DialogCallback
import com.galrezo.common.utils.helpers.URLS
import kotlin.reflect.KClass

class BuildCourseBottomSheet : BottomSheetDialogFragment() {

    /**
     * Held only in this field, not in the arguments, so a fragment the system recreates starts
     * with it null until the host sets it again; while null, clicks still dismiss but report
     * nothing.
     */
    var callback: DialogCallback? = null
    private var mBehavior: BottomSheetBehavior<FrameLayout>? = null
    /**
     * Null until onActivityCreated runs; if the argument is missing, Bundle.getInt gives 0, which
     * matches no branch in setMapButtonSelection.
     */
    var mapTyp: Int? = null

    companion object {
        private const val MAP_TYPE = "mapType"

        /**
         * Putting the map type in the arguments bundle lets it survive fragment recreation, unlike
         * the callback field.
         */
        @JvmStatic
        fun newInstance(mapType: Int) =
            BuildCourseBottomSheet().apply {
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
        // Must run here rather than in onCreate, because requireView throws until the view exists,
        // and onActivityCreated comes after onViewCreated.
        setMapButtonSelection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.build_course_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each control shares the same listener, which dispatches on the view id.
        requireView().findViewById<ImageView>(R.id.closeBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.clearCourseBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.aboutUsBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.howToVideoBtn)
            .setOnClickListener(clickListener)

        requireView().findViewById<LinearLayout>(R.id.faqBtn)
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

        // The listener is never removed, so on every layout pass it sets the sheet to expanded,
        // and a peek height of 0 leaves no partly shown collapsed state; the !! throws if the
        // dialog has no design_bottom_sheet view.
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val dialog = dialog as BottomSheetDialog
                val bottomSheet =
                    dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
                val behavior = BottomSheetBehavior.from(bottomSheet!!)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.peekHeight = 0
            }
        })
    }

    /**
     * Checks only the radio button for the current type; for example, mapTyp equal to
     * GoogleMap.MAP_TYPE_SATELLITE checks satelliteBtn, while null or any other value leaves every
     * button as the layout set it.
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
     * Property initializers run at construction, so this listener already exists when
     * onViewCreated attaches it even though it is declared later; a null view matches no branch
     * and does nothing.
     */
    private val clickListener = View.OnClickListener { v ->
        when (v?.id) {
            (R.id.closeBtn) -> {
                closeBottomSheet()
            }
            (R.id.clearCourseBtn) -> {
                // Index 0 with an empty string means clear the course, kept apart from the -1 that
                // setMapType sends.
                callback?.onSelected(0, "")
                closeBottomSheet()
            }
            (R.id.aboutUsBtn) -> {
                navigateToScreen(AboutActivity::class)
            }
            (R.id.userManualBtn) -> {
                navigateToScreen(UserManualActivity::class)
            }
            (R.id.faqBtn) -> {
                navigateToFAQ()
            }
            (R.id.howToVideoBtn) -> {
                // No callback is made here; the sheet shows the coming-soon message and closes.
                Toast.makeText(
                    requireContext(),
                    this.getString(R.string.str_coming_soon),
                    Toast.LENGTH_SHORT
                ).show()
                closeBottomSheet()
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
     * The extra keys are literal strings, so the receiving activity must use exactly "URL" and
     * "FROM_PAGE"; the app name is passed as the page the user came from.
     */
    private fun navigateToFAQ() {
        val intent =
            Intent(requireContext(), WebViewActivity::class.java)
        intent.putExtra("URL", URLS.URL_FAQ)
        intent.putExtra("FROM_PAGE", this.getString(R.string.app_name))
        startActivity(intent)
        closeBottomSheet()
    }
    /**
     * Index -1 tells the receiver that the payload is a GoogleMap map-type Int, not one of the
     * menu indexes; for example, tapping terrainBtn sends (-1, GoogleMap.MAP_TYPE_TERRAIN).
     */
    private fun setMapType(mapType: Int) {
        callback?.onSelected(-1, mapType)
        closeBottomSheet()
    }

    /**
     * Starts the given activity class with no extras, then closes the sheet so it is gone when the
     * user returns.
     */
    private fun navigateToScreen(cls: KClass<*>) {
        startActivity(Intent(requireContext(), cls.java))
        closeBottomSheet()
    }

    /**
     * Every dismissal in this sheet goes through this one method.
     */
    private fun closeBottomSheet() {
        dismiss()
    }
}
