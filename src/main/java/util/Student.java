/*
 * Holds a student's details, the ID of the allocated project and a list of grades. setGrades
 * appends one grade instead of replacing the list, and getGrades hands out the list itself, so
 * changes made through it show on the student.
 */
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * A student, the project allocated to him/her and the grades loaded with it.
 */
public class Student {

	private String ID;
	private String firstName;
	private String lastName;
	private String email;
	private String track;
	private String semester;
	private String projectID;
	/**
	 * Starts empty rather than null, so callers can iterate or append without a null check;
	 * nothing filters duplicates, so adding the same grade twice stores it twice.
	 */
	private List<StudentGrade> grades = new ArrayList<StudentGrade>();

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getTrack() { return track; }
	public void setTrack(String track) { this.track = track; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public String getProjectID() { return projectID; }
	public void setProjectID(String projectID) { this.projectID = projectID; }
	public List<StudentGrade> getGrades() { return grades; }

	/** adds one grade to the student's grades */
	public void setGrades(StudentGrade grade) { grades.add(grade); }

	@Override
	public String toString() {
		return String.format("Student[%s, %s %s, %s, %s, project:%s]", ID, firstName, lastName, email, track, projectID);
	}
}
