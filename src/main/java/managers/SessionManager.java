package managers;

import javax.servlet.http.HttpSession;

import util.Faculty;
import util.Proposal;
import util.Student;

/**
 * Keeps the logged-in user, and the proposal read from an uploaded file, in the HTTP session.
 */
public class SessionManager {

	public static final String STUDENT = "student";
	public static final String FACULTY = "faculty";
	public static final String COORDINATOR = "coordinator";
	private static final String USER_TAG = "logged-in-user";
	private static final String ROLE_TAG = "logged-in-role";
	private static final String UPLOADED_PROPOSAL_TAG = "uploaded-proposal";

	/**
	 * Checks the password and keeps the user in the session.
	 * @return null on success, else the message to show
	 */
	public static String login(HttpSession session, String userID, String password) {
		String role = AccountManager.login(userID, password);
		if (role == null)
			return "Invalid user ID or password";
		session.setAttribute(ROLE_TAG, role);
		if (role.equals(STUDENT))
			session.setAttribute(USER_TAG, AccountManager.getStudentRecord(userID));
		else
			session.setAttribute(USER_TAG, AccountManager.getFacultyInfo(userID));
		return null;
	}

	public static boolean isLoggedIn(HttpSession session) {
		return session.getAttribute(ROLE_TAG) != null;
	}

	public static boolean isStudent(HttpSession session) {
		return STUDENT.equals(session.getAttribute(ROLE_TAG));
	}

	/** the coordinator is a faculty member too */
	public static boolean isFaculty(HttpSession session) {
		return FACULTY.equals(session.getAttribute(ROLE_TAG)) || isCoordinator(session);
	}

	public static boolean isCoordinator(HttpSession session) {
		return COORDINATOR.equals(session.getAttribute(ROLE_TAG));
	}

	public static String getID(HttpSession session) {
		Object user = session.getAttribute(USER_TAG);
		if (user instanceof Student)
			return ((Student) user).getID();
		if (user instanceof Faculty)
			return ((Faculty) user).getID();
		return null;
	}

	/** @return the logged-in student, read again so that the project ID is current */
	public static Student getLoggedInStudent(HttpSession session) {
		Student s = AccountManager.getStudentRecord(getID(session));
		session.setAttribute(USER_TAG, s);
		return s;
	}

	public static Faculty getLoggedInFaculty(HttpSession session) {
		return (Faculty) session.getAttribute(USER_TAG);
	}

	public static Proposal getUploadedProposal(HttpSession session) {
		return (Proposal) session.getAttribute(UPLOADED_PROPOSAL_TAG);
	}

	public static void setUploadedProposal(HttpSession session, Proposal prop) {
		session.setAttribute(UPLOADED_PROPOSAL_TAG, prop);
	}

	public static void removeUploadedProposal(HttpSession session) {
		session.removeAttribute(UPLOADED_PROPOSAL_TAG);
	}
}
