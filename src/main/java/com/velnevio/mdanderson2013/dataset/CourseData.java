/*
 * Maps one course's id and name to an ORMLite table row, with plain accessors and no other logic.
 */
package com.velnevio.mdanderson2013.dataset;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 
 * The CourseData ORMLite Object, filled from a <courseData> of the event information.
 *
 */

@DatabaseTable
public class CourseData {

	/**
	 * ORMLite needs a no-argument constructor to build instances from rows.
	 */
	public CourseData() {	}

	/**
	 * courseID is the ORMLite primary key.
	 */
	@DatabaseField(id = true)
	private String courseID = null;
	@DatabaseField
	private String courseName = null;

	/**
	 * courseID is the table's id column, so each course needs a distinct one; both values are kept
	 * as text.
	 */
	public String getCourseID() {
		return courseID;
	}
	public void setCourseID(String courseID) {
		this.courseID = courseID;
	}
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

}
