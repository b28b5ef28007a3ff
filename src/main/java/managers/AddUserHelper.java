/*
 * Builds HTML forms for student and faculty records, blank or prefilled, from fixed lists of field
 * labels. Each label is shown as a row caption, used as the textarea name and matched by
 * getStudentField or getFacultyField to fill the value. Which label array is passed decides
 * whether buttons and the hidden user input say Student or Faculty. The handle methods pass
 * requests straight to AccountManager and return its results.
 */
package managers;

import util.Faculty;
import util.Student;

public class AddUserHelper {
	/**
	 * The labels must match the strings checked in getStudentField, or the prefilled textarea
	 * stays empty.
	 */
	public static String [] student_fields = new String[] {
		"ID",
		"First Name",
		"Last Name",
		"email",
		"Track"
	};
	
	/**
	 * Same labels as students plus Affiliation, which getFacultyField maps to the affiliation
	 * getter.
	 */
	public static String [] faculty_fields = new String[] {
		"ID",
		"First Name",
		"Last Name",
		"email",
		"Track",
		"Affiliation"
	};
	
	public static String generateStudentForm() {
		return generateHtmlForm(student_fields);
	}
	
	public static String generateStudentForm(Student s) {
		return generateHtmlForm(student_fields, s);
	}
	
	public static String generateFacultyForm() {
		return generateHtmlForm(faculty_fields);
	}
	
	public static String generateFacultyForm(Faculty f) {
		return generateHtmlForm(faculty_fields, f);
	}
	
	/**
	 * Generates an HTML form based on given fields.
	 * Supports the viewing and updating of sections
	 * of a user object.
	 * @param fields
	 * @return
	 */
	public static String generateHtmlForm(String []fields) {
		String s = "student";
		// This is a reference comparison, so only the student_fields array itself gives Student; a
		// copy with equal contents, or any other array, gives Faculty.
		if (fields == student_fields) {
			s = "Student";
		} else {
			s= "Faculty";
		}
		// Preallocates 10*1024 = 10240 characters; the buffer grows if a form is longer.
		StringBuffer sb = new StringBuffer(10*1024);
		sb.append("<FORM><TABLE BORDER='1'>");
		for (String field: fields) {
			sb.append("<TR><TD style=\"height:40px;\">").append(field).append(":</TD>");
			sb.append("<TD><textarea name='").append(field).append("' style=\"width: 400px; height: 30px;\"'>");
			sb.append("</textarea></TD></TR>");
			sb.append ("\n");
		}
		sb.append("<TR><TD colspan='2'>");
		// Both buttons share the name action, so the submitted value, such as "Update Student",
		// tells which one was pressed.
		sb.append("<INPUT type='submit' name='action' value='Update ").append(s).append("'>");
		sb.append("<INPUT type='submit' name='action' value='View ").append(s).append("'>");
		sb.append("<INPUT type='hidden' name='user' value='");
		sb.append(s).append("'>");
		sb.append("</TD></TR>");
		sb.append("</TABLE>");
		sb.append("</FORM>");
		return sb.toString();
	}
	
	
	/**
	 * Generates an HTML form similar to above, except
	 * it uses the f argument as the specific user
	 * and fills in the text fields with those
	 * properties.
	 * @param fields
	 * @return
	 */
	public static String generateHtmlForm(String []fields, Object f) {
		String s = "Student";
		if (fields == student_fields) {
			s = "Student";
		} else {
			s= "Faculty";
		}
		StringBuffer sb = new StringBuffer(10*1024);
		sb.append("<FORM><TABLE BORDER='1'>");
		for (String field: fields) {
			sb.append("<TR><TD style=\"height:40px;\">").append(field).append(":</TD>");
			sb.append("<TD><textarea name='").append(field).append("' style=\"width: 400px; height: 30px;\"'>");
			// f must be a Student or a Faculty, since anything that is not a Student is cast to
			// Faculty and any other type throws ClassCastException.
			if (f instanceof Student) {
				// The value sits inside the textarea body, so it is escaped to keep record text
				// from ending the tag early.
				sb.append(escapeHtml(getStudentField(field, (Student)f)));
			} else {
				sb.append(escapeHtml(getFacultyField(field, (Faculty)f)));
			}
			
			sb.append("</textarea></TD></TR>");
			sb.append ("\n");
		}
		sb.append("<TR><TD colspan='2'>");
		sb.append("<INPUT type='submit' name='action' value='Update ").append(s).append("'>");
		sb.append("<INPUT type='submit' name='action' value='View ").append(s).append("'>");
		sb.append("<INPUT type='hidden' name='user' value='");
		sb.append(s).append("'>");
		sb.append("</TD></TR>");
		sb.append("</TABLE>");
		sb.append("</FORM>");
		return sb.toString();
	}
	
	// Escapes user data placed inside the HTML form; null (an unset field) becomes empty.
	private static String escapeHtml(String value) {
		if (value == null) return "";
		// Ampersands are replaced first so the entities added by later steps are not escaped
		// again; "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&#39;");
	}
	
	/**
	 * Labels are compared case-sensitively, and any label not listed yields an empty string.
	 */
	private static String getFacultyField(String field, Faculty f) {
		if (field.equals("ID"))           return f.getID();
		if (field.equals("First Name"))   return f.getFirstName();
		if (field.equals("Last Name"))    return f.getLastName();
		if (field.equals("email"))        return f.getEmail();
		if (field.equals("Track"))        return f.getTrack();
		if (field.equals("Affiliation"))  return f.getAffiliaiton();
		return "";
	}
	
	private static String getStudentField(String field, Student f) {
		if (field.equals("ID"))           return f.getID();
		if (field.equals("First Name"))   return f.getFirstName();
		if (field.equals("Last Name"))    return f.getLastName();
		if (field.equals("email"))        return f.getEmail();
		if (field.equals("Track"))        return f.getTrack();
		return "";
	}
	
	/**
	 * Returns AccountManager's result string unchanged.
	 */
	public static String handleUpdateStudent(Student s) {
		return AccountManager.insertStudentsInfo(s);
	}
	
	public static String handleUpdateFaculty(Faculty f) {
		return AccountManager.insertFacultyInfo(f);
	}
	
	public static Faculty handleViewFaculty(String id) {
		return AccountManager.getFacultyInfo(id);
	}
	
	public static Faculty[] handleSearchFaculty(String id, String name) {
		return AccountManager.searchFaculty(id, name);
	}
	
	public static Student[] handleSearchStudent(String id, String name) {
		return AccountManager.searchStudents(id, name);
	}
	
	public static Student handleViewStudent(String id) {
		return AccountManager.getStudentRecord(id);
	}
	
	/**
	 * Reports whether the record has no ID; s itself must not be null.
	 */
	public static boolean isNullStudent(Student s) {
		return s.getID() == null;
	}
	
}
