/*
 * Plain holder of sixteen public String fields describing a course to submit; it has no methods,
 * so callers fill the fields directly, with city and state sharing one field.
 */
package com.galrezo.common.model.course;

public class CourseSubmitDTO {
	public String course_name;
	public String park_name;
	public String email;
	public String number_of_holes;
	public String year_established;
	public String course_description;
	public String address;
	public String city_state;
	public String course_latitude;
	public String course_longitude;
	public String basket_types;
	public String course_length;
	public String long_course_length;
	public String short_course_length;
	public String tee_type;
	public String website;
}
