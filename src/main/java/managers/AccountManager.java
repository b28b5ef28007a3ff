package managers;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import util.Faculty;
import util.Student;

/**
 * Students' and faculty members' accounts: login, passwords, profiles and searches.
 * Passwords are kept as SHA-256 hashes; the first password of a user added by insert_student/insert_faculty is the user ID.
 */
public class AccountManager {

	private static Logger logger = Logger.getLogger(AccountManager.class.getName());
	private static final String STUDENT_COLUMNS = "student_id, f_name, l_name, email, track, semester, project_id";
	private static final String FACULTY_COLUMNS = "faculty_id, f_name, l_name, email, track, affiliation";

	/**
	 * @return the role (SessionManager.STUDENT, FACULTY or COORDINATOR) when the password is right, else null
	 */
	public static String login(String userID, String password) {
		String query = "SELECT IF(is_coordinator='1', ?, ?) FROM faculty_t WHERE faculty_id=? AND password=SHA2(?,256) "
				+ "UNION SELECT ? FROM student_t WHERE student_id=? AND password=SHA2(?,256)";
		if (userID == null || password == null)
			return null;
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			bind(stmt, SessionManager.COORDINATOR, SessionManager.FACULTY, userID, password, SessionManager.STUDENT,
					userID, password);
			try (ResultSet rs = stmt.executeQuery()) {
				if (rs.next())
					return rs.getString(1);
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return null;
	}

	/**
	 * Changes the password of a student or faculty member after checking the old one.
	 */
	public static String resetPassword(String userID, String oldPW, String newPW) {
		if (login(userID, oldPW) == null)
			return "ERROR: the old password is not correct";
		String msg = "Password was changed successfully";
		try (Connection conn = DBConnection.getConnection()) {
			int count = 0;
			for (String table : new String[] { "student", "faculty" }) {
				String query = String.format("UPDATE %s_t SET password=SHA2(?,256) WHERE %s_id=?", table, table);
				try (PreparedStatement stmt = conn.prepareStatement(query)) {
					bind(stmt, newPW, userID);
					count += stmt.executeUpdate();
				}
			}
			if (count == 0)
				msg = "ERROR: password was not changed";
		} catch (Exception ex) {
			logger.info("exception in resetting password of " + userID + "-->" + ex);
			msg = ex.getMessage();
		}
		return msg;
	}

	/**
	 * Updates the profile of the student or faculty member with the given ID (affiliation: faculty only).
	 */
	public static String updateAccount(String userID, String fName, String lName, String track, String email,
			String affil) {
		String query1 = "UPDATE student_t SET f_name=?, l_name=?, track=?, email=? WHERE student_id=?";
		String query2 = "UPDATE faculty_t SET f_name=?, l_name=?, track=?, email=?, affiliation=? WHERE faculty_id=?";
		String msg = "Record was updated successfully";
		try (Connection conn = DBConnection.getConnection();
				PreparedStatement stmt = conn.prepareStatement(query1);
				PreparedStatement stmt2 = conn.prepareStatement(query2)) {
			bind(stmt, fName, lName, track, email, userID);
			bind(stmt2, fName, lName, track, email, affil, userID);
			if (stmt.executeUpdate() + stmt2.executeUpdate() == 0)
				msg = "No account was updated";
		} catch (Exception ex) {
			logger.info("exception in updating account of " + userID + "-->" + ex);
			msg = ex.getMessage();
		}
		return msg;
	}

	/**
	 * Adds a student, or updates the one with the same ID.
	 */
	public static String insertStudentsInfo(Student s) {
		return call("CALL insert_student(?,?,?,?,?)", s.getID(), s.getFirstName(), s.getLastName(), s.getTrack(),
				s.getEmail());
	}

	/**
	 * Adds a faculty member, or updates the one with the same ID.
	 */
	public static String insertFacultyInfo(Faculty f) {
		return call("CALL insert_faculty(?,?,?,?,?,?)", f.getID(), f.getFirstName(), f.getLastName(), f.getTrack(),
				f.getAffiliaiton(), f.getEmail());
	}

	/**
	 * @return the student, or a student whose ID is null if none has that ID
	 */
	public static Student getStudentRecord(String studentID) {
		List<Student> list = queryStudents("SELECT " + STUDENT_COLUMNS + " FROM student_t WHERE student_id=?",
				studentID);
		return list.isEmpty() ? new Student() : list.get(0);
	}

	/**
	 * @return the faculty member, or one whose ID is null if none has that ID
	 */
	public static Faculty getFacultyInfo(String facultyID) {
		List<Faculty> list = queryFaculty("SELECT " + FACULTY_COLUMNS + " FROM faculty_t WHERE faculty_id=?",
				facultyID);
		return list.isEmpty() ? new Faculty() : list.get(0);
	}

	public static List<Faculty> getAllFaculty() {
		return queryFaculty("SELECT " + FACULTY_COLUMNS + " FROM faculty_t ORDER BY l_name, f_name");
	}

	/**
	 * @return the students who have no project yet
	 */
	public static List<Student> getNewStudents() {
		return queryStudents("SELECT " + STUDENT_COLUMNS + " FROM student_t WHERE project_id IS NULL ORDER BY student_id");
	}

	/**
	 * @return the students allocated to the faculty member's proposals
	 */
	public static List<Student> getAllocatedStudents(String facultyID) {
		return queryStudents("SELECT S.student_id, S.f_name, S.l_name, S.email, S.track, S.semester, S.project_id "
				+ "FROM student_t S, proposal_t P WHERE S.project_id=P.proposal_id AND P.faculty_id=? "
				+ "ORDER BY S.project_id, S.student_id", facultyID);
	}

	/**
	 * Searches students by ID and/or name (parts of them); null or blank means any.
	 */
	public static Student[] searchStudents(String studentID, String name) {
		return searchStudents(studentID, null, name).toArray(new Student[0]);
	}

	/**
	 * Searches students by ID, project ID and/or name (ID and name match parts); null or blank means any.
	 */
	public static List<Student> searchStudents(String studentID, String projectID, String name) {
		String query = "SELECT " + STUDENT_COLUMNS + " FROM student_t WHERE (? IS NULL OR student_id LIKE ?) "
				+ "AND (? IS NULL OR project_id=?) AND (? IS NULL OR f_name LIKE ? OR l_name LIKE ?) ORDER BY student_id";
		studentID = blank2Null(studentID);
		projectID = blank2Null(projectID);
		name = blank2Null(name);
		return queryStudents(query, studentID, like(studentID), projectID, projectID, name, like(name), like(name));
	}

	/**
	 * Searches faculty by ID and/or name (parts of them); null or blank means any.
	 */
	public static Faculty[] searchFaculty(String facultyID, String name) {
		String query = "SELECT " + FACULTY_COLUMNS + " FROM faculty_t WHERE (? IS NULL OR faculty_id LIKE ?) "
				+ "AND (? IS NULL OR f_name LIKE ? OR l_name LIKE ?) ORDER BY faculty_id";
		facultyID = blank2Null(facultyID);
		name = blank2Null(name);
		return queryFaculty(query, facultyID, like(facultyID), name, like(name), like(name)).toArray(new Faculty[0]);
	}

	private static String blank2Null(String s) {
		return s == null || s.trim().isEmpty() ? null : s.trim();
	}

	private static String like(String s) {
		return s == null ? null : "%" + s + "%";
	}

	private static void bind(PreparedStatement stmt, String... values) throws Exception {
		for (int i = 0; i < values.length; i++)
			stmt.setString(i + 1, values[i]);
	}

	private static String call(String query, String... values) {
		String msg = "Record was Inserted/Updated successfully";
		try (Connection conn = DBConnection.getConnection(); CallableStatement stmt = conn.prepareCall(query)) {
			bind(stmt, values);
			stmt.execute();
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
			msg = ex.getMessage();
		}
		return msg;
	}

	private static List<Student> queryStudents(String query, String... values) {
		List<Student> list = new ArrayList<Student>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			bind(stmt, values);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Student s = new Student();
					s.setID(rs.getString(1));
					s.setFirstName(rs.getString(2));
					s.setLastName(rs.getString(3));
					s.setEmail(rs.getString(4));
					s.setTrack(rs.getString(5));
					s.setSemester(rs.getString(6));
					s.setProjectID(rs.getString(7));
					list.add(s);
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return list;
	}

	private static List<Faculty> queryFaculty(String query, String... values) {
		List<Faculty> list = new ArrayList<Faculty>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			bind(stmt, values);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Faculty f = new Faculty();
					f.setID(rs.getString(1));
					f.setFirstName(rs.getString(2));
					f.setLastName(rs.getString(3));
					f.setEmail(rs.getString(4));
					f.setTrack(rs.getString(5));
					f.setAffiliaiton(rs.getString(6));
					list.add(f);
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return list;
	}
}
