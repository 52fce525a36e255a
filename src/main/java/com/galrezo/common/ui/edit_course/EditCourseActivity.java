/*
 * Edits an existing course held in the static courseDTO, which must be set before this activity
 * starts; otherwise onCreate closes the screen at once. setUpUI finds every form field, and
 * bindCourseData then fills those fields from the course. The map button runs validateAll and, on
 * success, opens a confirmation dialog. Choosing OK copies the form back into courseDTO and moves
 * on to EditCourseMappingActivity. Choosing Cancel, or pressing the back key, sets courseDTO to
 * null and closes the screen.
 */
package com.galrezo.common.ui.edit_course;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.utils.custom_ui.CustomDailog;
import com.galrezo.common.utils.helpers.LocalLog;

public class EditCourseActivity extends BaseActivity {
	Context context;
	Button btn_map_new_course;
	/**
	 * Static, so the course is passed between screens without an intent. onCreate requires it to
	 * be set. After OK it still holds the edited values, and Cancel or back clears it.
	 */
	public static CourseDTO courseDTO;
	EditText edt_email, edt_course_name, edt_address, edt_city, edt_state,
			edt_zipCode, edt_contactPerson, edt_number_of_holes,
			edt_year_established, edt_basket_types, edt_course_description,
			edt_tee_type, edt_course_length, edt_long_course_length,
			edt_short_course_length, edt_website, edt_park_name;
	private InputMethodManager imm;

	/**
	 * Coordinates are copied from the course in bindCourseData and written back unchanged in
	 * collectCourseSubmitData, because no field on this form edits them.
	 */
	String targetLatitude = "", targetLongitude = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning before setContentView means setUpUI and bindCourseData never run against a
		// null course.
		if (courseDTO == null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_course_submit);
		context = this;
		setUpUI();
	}

	public void setUpUI() {
		getSupportActionBar().setTitle(R.string.str_edit_course);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		edt_email = (EditText) findViewById(R.id.edt_email);
		edt_course_name = (EditText) findViewById(R.id.edt_course_name);
		edt_address = (EditText) findViewById(R.id.edt_address);
		edt_city = (EditText) findViewById(R.id.edt_city);
		edt_state = (EditText) findViewById(R.id.edt_state);
		edt_zipCode = (EditText) findViewById(R.id.edt_zip_code);
		edt_contactPerson = (EditText) findViewById(R.id.edt_contact_person);
		edt_number_of_holes = (EditText) findViewById(R.id.edt_number_of_holes);
		edt_year_established = (EditText) findViewById(R.id.edt_year_established);
		edt_basket_types = (EditText) findViewById(R.id.edt_basket_types);
		edt_course_description = (EditText) findViewById(R.id.edt_course_description);
		edt_tee_type = (EditText) findViewById(R.id.edt_tee_type);
		edt_course_length = (EditText) findViewById(R.id.edt_course_length);
		edt_long_course_length = (EditText) findViewById(R.id.edt_long_course_length);
		edt_short_course_length = (EditText) findViewById(R.id.edt_short_course_length);
		edt_website = (EditText) findViewById(R.id.edt_website);
		edt_park_name = (EditText) findViewById(R.id.edt_park_name);
		btn_map_new_course = (Button) findViewById(R.id.btn_map_new_course);
		// bindCourseData runs last because it needs every EditText to be found first.
		btn_map_new_course.setOnClickListener(mapNewCourseListener);
		bindCourseData();
	}

	/**
	 * Each field is filled only when its value is neither null nor the literal text "null". Either
	 * case leaves the field empty instead of showing the word null.
	 */
	private void bindCourseData() {
		targetLatitude = courseDTO.latitude;
		targetLongitude = courseDTO.longitude;
		if (courseDTO.emailId != null && !courseDTO.emailId.equals("null"))
			edt_email.setText(courseDTO.emailId);
		if (courseDTO.courseName != null && !courseDTO.courseName.equals("null"))
			edt_course_name.setText(courseDTO.courseName);
		if (courseDTO.address != null && !courseDTO.address.equals("null"))
			edt_address.setText(courseDTO.address);
		if (courseDTO.city != null && !courseDTO.city.equals("null"))
			edt_city.setText(courseDTO.city);
		if (courseDTO.state != null && !courseDTO.state.equals("null"))
			edt_state.setText(courseDTO.state);
		if (courseDTO.zipCode != null && !courseDTO.zipCode.equals("null"))
			edt_zipCode.setText(courseDTO.zipCode);
		if (courseDTO.contactPerson != null
				&& !courseDTO.contactPerson.equals("null"))
			edt_contactPerson.setText(courseDTO.contactPerson);
		if (courseDTO.noOfHoles != null && !courseDTO.noOfHoles.equals("null"))
			edt_number_of_holes.setText(courseDTO.noOfHoles);
		if (courseDTO.establishedYear != null
				&& !courseDTO.establishedYear.equals("null"))
			edt_year_established.setText(courseDTO.establishedYear);
		if (courseDTO.basketType != null
				&& !courseDTO.basketType.equals("null"))
			edt_basket_types.setText(courseDTO.basketType);
		if (courseDTO.courseDescription != null
				&& !courseDTO.courseDescription.equals("null"))
			edt_course_description.setText(courseDTO.courseDescription);
		if (courseDTO.teeType != null && !courseDTO.teeType.equals("null"))
			edt_tee_type.setText(courseDTO.teeType);
		if (courseDTO.courseLength != null
				&& !courseDTO.courseLength.equals("null"))
			edt_course_length.setText(courseDTO.courseLength);
		if (courseDTO.longCourse != null && !courseDTO.longCourse.equals("null"))
			edt_long_course_length.setText(courseDTO.longCourse);
		if (courseDTO.shortCourse != null
				&& !courseDTO.shortCourse.equals("null"))
			edt_short_course_length.setText(courseDTO.shortCourse);
		if (courseDTO.website != null && !courseDTO.website.equals("null"))
			edt_website.setText(courseDTO.website);
		if (courseDTO.parkName != null && !courseDTO.parkName.equals("null"))
			edt_park_name.setText(courseDTO.parkName);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Six fields are required to be non-empty: email, course name, address, city, state and number
	 * of holes. All other fields are optional. Text is not trimmed, so a field holding just a
	 * space passes. For example, if city is blank, res stays false, the validation dialog appears
	 * and the caller does nothing further.
	 */
	public boolean validateAll() {
		boolean res = false;
		if (edt_email.getText().toString().length() != 0
				&& edt_course_name.getText().toString().length() != 0
				&& edt_address.getText().toString().length() != 0
				&& edt_city.getText().toString().length() != 0
				&& edt_state.getText().toString().length() != 0
				&& edt_number_of_holes.getText().toString().length() != 0) {
			res = true;
		}
		if (!res) {
			CustomDailog.displayDialog(R.string.str_validation_error_submit_course,
					R.string.str_ok, context);
		}

		return res;

	}

	/**
	 * Every field is written back, including optional ones. A course whose zipCode was null shows
	 * a blank field, so after this call zipCode becomes "" rather than staying null.
	 */
	public void collectCourseSubmitData() {
		courseDTO.emailId = edt_email.getText().toString();
		courseDTO.courseName = edt_course_name.getText().toString();
		courseDTO.address = edt_address.getText().toString();
		courseDTO.city = edt_city.getText().toString();
		courseDTO.state = edt_state.getText().toString();
		courseDTO.zipCode = edt_zipCode.getText().toString();
		courseDTO.contactPerson = edt_contactPerson.getText().toString();
		courseDTO.noOfHoles = edt_number_of_holes.getText().toString();
		courseDTO.establishedYear = edt_year_established.getText().toString();
		courseDTO.basketType = edt_basket_types.getText().toString();
		courseDTO.courseDescription = edt_course_description.getText()
				.toString();
		courseDTO.teeType = edt_tee_type.getText().toString();
		courseDTO.courseLength = edt_course_length.getText().toString();
		courseDTO.longCourse = edt_long_course_length.getText().toString();
		courseDTO.shortCourse = edt_short_course_length.getText().toString();
		courseDTO.website = edt_website.getText().toString();
		courseDTO.parkName = edt_park_name.getText().toString();
		courseDTO.latitude = targetLatitude;
		courseDTO.longitude = targetLongitude;

	}

	/**
	 * The confirmation dialog opens only after validateAll succeeds; a failed validation has
	 * already shown its own error dialog.
	 */
	View.OnClickListener mapNewCourseListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			boolean isValidated = validateAll();
			if (isValidated) {
				showPopUpForEditCourse();
			}
		}
	};

	private void showPopUpForEditCourse() {
		final Dialog myDialog = new Dialog(context);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.custom_alertdialog);
		// The dialog is not cancelable, so the user must leave it through OK or Cancel.
		myDialog.setCancelable(false);
		TextView textMessage = (TextView) myDialog.findViewById(R.id.dMessage);
		textMessage.setText(getString(R.string.str_edit_course_alert_one));
		Button btnSubmit = (Button) myDialog.findViewById(R.id.btnContinue);
		btnSubmit.setText(getString(R.string.str_ok));
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// The form is copied into courseDTO before the mapping screen starts, so the
				// static course already holds the edits when that activity is created.
				collectCourseSubmitData();
				Intent editIntent = new Intent(context, EditCourseMappingActivity.class);
				startActivity(editIntent);
				finish();
			}
		});
		Button skipButton = (Button) myDialog.findViewById(R.id.btnSkip);
		skipButton.setText(getString(R.string.str_cancel));
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myDialog.dismiss();
				// Clearing the static course discards the edit. A later launch finishes
				// immediately until courseDTO is set again.
				courseDTO = null;
				finish();
			}
		});
		myDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LocalLog.d(getClass().getName(), "onKeyDown");
		// The back key clears the static course and closes the screen, as Cancel does. The key
		// event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			courseDTO = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
