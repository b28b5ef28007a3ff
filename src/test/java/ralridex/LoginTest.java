/*
 * Checks login through SessionManager: the seeded coordinator gets both coordinator and faculty
 * roles, a wrong password is refused, and a student added by AccountManager can log in and is seen
 * as a student only.
 */
package ralridex;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import managers.AccountManager;
import managers.SessionManager;
import util.Student;

public class LoginTest extends DbTest {

	@Test
	public void coordinatorLogsInAndWrongPasswordIsRefused() {
		MockHttpSession session = login("admin", "admin");
		assertTrue(SessionManager.isCoordinator(session));
		assertTrue(SessionManager.isFaculty(session));
		assertEquals("admin", SessionManager.getID(session));

		MockHttpSession other = new MockHttpSession();
		// A refused login returns this message and leaves the session logged out.
		assertEquals("Invalid user ID or password", SessionManager.login(other, "admin", "wrong"));
		assertFalse(SessionManager.isLoggedIn(other));
	}

	@Test
	public void studentAddedByInsertStudentLogsInWithTheIdAsFirstPassword() {
		Student s = new Student();
		s.setID("2015900");
		s.setFirstName("Lina");
		s.setLastName("Omar");
		s.setTrack("CS");
		s.setEmail("lina@example.edu");
		// The student is created without a password; the login below shows the first password is
		// the student id.
		AccountManager.insertStudentsInfo(s);

		MockHttpSession session = login("2015900", "2015900");
		assertTrue(SessionManager.isStudent(session));
		assertFalse(SessionManager.isFaculty(session));
		assertEquals("Lina", SessionManager.getLoggedInStudent(session).getFirstName());
	}
}
