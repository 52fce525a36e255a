/*
 * Groups a course-list response: status and message, user and course ids, a list of CourseDTO and
 * an int count. Values arrive through the full constructor or the setters; the no-argument
 * constructor leaves the strings and the list null and the count 0.
 */
package com.galrezo.common.model.course;

import java.util.List;

public class CourseWrapperModel
{
	private String status, message, userId, courseId;
	private List<CourseDTO> courses;
	/**
	 * Stored as given; nothing here checks it against the size of courses.
	 */
	private int totalElements;


	public void setCourseId(String courseId)
	{
		this.courseId = courseId;
	}


	public void setCourses(List<CourseDTO> courses)
	{
		this.courses = courses;
	}


	public void setMessage(String message)
	{
		this.message = message;
	}


	public void setStatus(String status)
	{
		this.status = status;
	}


	public void setTotalElements(int totalElements)
	{
		this.totalElements = totalElements;
	}


	public void setUserId(String userId)
	{
		this.userId = userId;
	}


	public CourseWrapperModel(
			String status, String message, String userId, String courseId, int totalElements,
			List<CourseDTO> courses)
	{
		super();
		this.status = status;
		this.message = message;
		this.userId = userId;
		this.courseId = courseId;
		this.totalElements = totalElements;
		this.courses = courses;
	}


	public CourseWrapperModel()
	{
		super();
	}


	public String getStatus()
	{
		return status;
	}


	public String getMessage()
	{
		return message;
	}


	public String getUserId()
	{
		return userId;
	}


	public String getCourseId()
	{
		return courseId;
	}


	public int getTotalElements()
	{
		return totalElements;
	}


	public List<CourseDTO> getCourses()
	{
		return courses;
	}
}
