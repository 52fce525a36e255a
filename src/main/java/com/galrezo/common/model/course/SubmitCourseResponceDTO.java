/*
 * Holds three public string fields, status, courseId and message, with no behavior.
 */
package com.galrezo.common.model.course;

public class SubmitCourseResponceDTO {
	public String status;
	public String courseId;
	public String message;

}
