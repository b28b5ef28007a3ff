/*
 * Checks account handling through the same calls the pages make: a student changing password and
 * profile, the coordinator adding, viewing, searching and updating students and faculty, and the
 * CSV bulk uploads. Each upload test first writes a file into the configured upload folder with
 * upload(), then passes its path to UploadManager and checks both the returned report string and
 * the rows read back through AccountManager or ProposalManager. Rows persist in the shared
 * database between runs, so the password test resets the stored hash before logging in, and
 * searches expect exactly the rows these tests create.
 */
package ralridex;

import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import managers.AccountManager;
import managers.AddUserHelper;
import managers.ConfigManager;
import managers.ProposalManager;
import managers.UploadManager;
import util.Faculty;
import util.Student;

/** My account, the students/faculty forms and the bulk uploads, as their pages call them */
public class AccountsTest extends DbTest {

	/** a file in the upload folder, as upload_files.jsp saves it */
	private static String upload(String name, String text) throws Exception {
		// The folder is whatever ConfigManager reports, which DbTest points at a fresh temporary
		// directory through the upload.location binding.
		Path file = Paths.get(ConfigManager.getInstance().getUploadFolder(), name);
		// Files.write with no options creates or truncates the file, so reusing a name replaces
		// the earlier content instead of appending to it.
		Files.write(file, text.getBytes("UTF-8"));
		return file.toString();
	}

	/**
	 * Sets only the five fields that the forms and uploads supply; the project ID stays unset
	 * until an allocation assigns one.
	 */
	private static Student student(String id, String first, String last, String email, String track) {
		Student s = new Student();
		s.setID(id);
		s.setFirstName(first);
		s.setLastName(last);
		s.setEmail(email);
		s.setTrack(track);
		return s;
	}

	@Test
	public void myAccountChangesPasswordAndProfile() throws Exception {
		AccountManager.insertStudentsInfo(student("2035001", "Sara", "Ali", "sara@example.edu", "CS"));
		// MySQL SHA2(...,256) gives the hex SHA-256 of the ID, so after this the ID itself is
		// again the valid password, whatever an earlier run changed it to.
		sql("UPDATE student_t SET password=SHA2(student_id,256) WHERE student_id='2035001'"); // when run again
		MockHttpSession session = login("2035001", "2035001");

		// The confirmation differs from the new password, so the reset is refused before the old
		// password matters.
		assertTrue(ManageAccountHelper.handleReset(session,
				request("old_pw", "2035001", "new_pw", "pass123", "confirm_pw", "pass124")).startsWith("ERROR"));
		// Here new and confirmation match but the old password is wrong, so this refusal comes
		// from the old-password check.
		assertTrue(ManageAccountHelper.handleReset(session,
				request("old_pw", "wrong", "new_pw", "pass123", "confirm_pw", "pass123")).startsWith("ERROR"));
		// The only accepted sample is the one with a non-alphanumeric character; the rejected ones
		// lack digits, length or such a character, and these asserts do not show which rule each
		// one fails.
		assertFalse(ManageAccountHelper.isStrongPassword("abcdefg"));
		assertFalse(ManageAccountHelper.isStrongPassword("ab1"));
		assertFalse(ManageAccountHelper.isStrongPassword("pass123"));
		assertTrue(ManageAccountHelper.isStrongPassword("pass12#"));
		assertEquals("Password was changed successfully", ManageAccountHelper.handleReset(session,
				request("old_pw", "2035001", "new_pw", "pass12#", "confirm_pw", "pass12#")));
		// login throws IllegalStateException whenever SessionManager returns a message, so
		// returning here means the new password was accepted.
		login("2035001", "pass12#");
		try {
			login("2035001", "2035001");
			fail("the old password still works");
		} catch (IllegalStateException expected) {
		}

		// A student record is updated with an empty affiliation; the accented first name checks
		// that non-ASCII text is stored and read back unchanged.
		assertEquals("Record was updated successfully", ManageAccountHelper.handleUpdate(session,
				request("f_name", "José", "l_name", "Aly", "email", "s@example.edu", "track", "SE", "affil", "")));
		Student s = AccountManager.getStudentRecord("2035001");
		assertEquals("José Aly s@example.edu SE",
				s.getFirstName() + " " + s.getLastName() + " " + s.getEmail() + " " + s.getTrack());
		// the pages' POST forms reach the helpers as UTF-8 (Tomcat's default for bodies is ISO-8859-1)
		assertTrue(new String(Files.readAllBytes(Paths.get("src/main/webapp/WEB-INF/web.xml")), "UTF-8")
				.contains("<request-character-encoding>UTF-8</request-character-encoding>"));
	}

	@Test
	public void studentsAndFacultyAreAddedViewedSearchedAndUpdated() {
		// handleUpdateStudent is also the insert path: the same call later updates this row after
		// its track changes.
		AddUserHelper.handleUpdateStudent(student("2035002", "Omar", "Hadi", "omar@example.edu", "CS"));
		Faculty f = new Faculty();
		f.setID("f301");
		f.setFirstName("Mona");
		f.setLastName("Zaki");
		f.setEmail("mona@example.edu");
		f.setTrack("IS");
		f.setAffiliaiton("CIS");
		AddUserHelper.handleUpdateFaculty(f);

		// Missing IDs do not give null: a student comes back that isNullStudent flags, and a
		// faculty comes back with a null ID, so callers must test for those instead.
		Student s = AddUserHelper.handleViewStudent("2035002");
		assertTrue(AddUserHelper.generateStudentForm(s).contains(">Hadi</textarea>"));
		assertTrue(AddUserHelper.isNullStudent(AddUserHelper.handleViewStudent("2035999")));
		assertNull(AddUserHelper.handleViewFaculty("f399").getID());
		assertEquals("CIS", AddUserHelper.handleViewFaculty("f301").getAffiliaiton());

		s.setTrack("SE");
		AddUserHelper.handleUpdateStudent(s);
		// An empty ID with a last name still searches; exactly one match is expected, so any other
		// stored student with this last name would break the count.
		Student[] found = AddUserHelper.handleSearchStudent("", "Hadi");
		assertEquals(1, found.length);
		assertEquals("SE", found[0].getTrack());
		// Both arguments are fragments of the stored ID and last name, so the faculty search
		// matches partial values.
		assertEquals("f301", AddUserHelper.handleSearchFaculty("f30", "Zak")[0].getID());
	}

	@Test
	public void uploadsSkipShortRowsAndCommentsAndAllocateTheirStudents() throws Exception {
		// The line starting with # is skipped and the four-field row lacks a track, so only the
		// first and third rows are stored, yet the message reports plain success.
		assertEquals("Record was Inserted successfully", UploadManager.uploadStudentsInfo(upload("st.csv",
				"# id,first,last,email,track\n2035011,Adam,Nour,adam@example.edu,CS\n2035012,Huda,Saleh,huda@example.edu\n"
						+ "2035013,Rami,Issa,rami@example.edu,SE\n")));
		assertEquals("Adam", AccountManager.getStudentRecord("2035011").getFirstName());
		// The skipped row leaves no student; the lookup returns a record whose ID is null rather
		// than null itself.
		assertNull(AccountManager.getStudentRecord("2035012").getID());
		// The faculty report counts stored rows: the three-field row is skipped, giving 1.
		assertEquals("1 Record was Inserted successfully",
				UploadManager.uploadFaculty(upload("fa.csv", "f311,Ali,Badr,ali@example.edu,CS,CIS\nf312,Short,Row\n")));

		// proposals with their students: student-ID lines, then semester,facultyID,title
		String report = UploadManager.adminUploadProposalAndAllocation(
				upload("pa.csv", "#students then proposal\n2035011\n2035013\n2015-fa,f311,h3 Robot arm\n"));
		// The report is returned as text, so it is passed as the assertion message to show what
		// went wrong.
		assertFalse(report, report.contains("Error"));
		// The generated proposal ID is only learned from the allocated student, then matched in
		// the report's HTML, which follows it with a tag.
		String projectID = AccountManager.getStudentRecord("2035011").getProjectID();
		assertNotNull(report, projectID);
		assertTrue(report, report.contains("proposal was added, id:" + projectID + "<"));
		assertTrue(ProposalManager.getProposalByID(projectID).isAllocated());
		assertEquals(projectID, AccountManager.getStudentRecord("2035013").getProjectID());
		// Searching by project ID alone returns both students named in the ID lines before the
		// proposal line.
		assertEquals(2, AccountManager.searchStudents(null, projectID, null).size());

		// allocations: proposalID,studentID,...
		AccountManager.insertStudentsInfo(student("2035014", "Lara", "Odeh", "lara@example.edu", "CS"));
		// A successful allocation row adds nothing to the report, leaving only its fixed header
		// and footer.
		assertEquals("<br>Result:. End of Report. <br>",
				UploadManager.adminUploadAllocation(upload("al.csv", projectID + ",2035014\n")));
		assertEquals(projectID, AccountManager.getStudentRecord("2035014").getProjectID());
	}

	@Test
	public void uploadsReportRowsThatAreNotStored() throws Exception {
		// The second ID is longer than the column, so the database error text appears in the
		// message, yet the first row is kept, as the next check shows.
		String msg = UploadManager.uploadStudentsInfo(upload("st2.csv",
				"2035021,Maha,Yasin,maha@example.edu,CS\n2035022000000000000000,Long,Id,long@example.edu,CS\n"));
		assertTrue(msg, msg.contains("Data too long"));
		assertEquals("Maha", AccountManager.getStudentRecord("2035021").getFirstName());
		// grades: senior type and rubric items, the semester, then a row whose second grade is mistyped
		msg = UploadManager.uploadGrades(upload("gr.csv", "1,1-1,1-2\n2015-sp\n2035021,40,4o,0,38,42\n"));
		// The mistyped value mixes a digit and a letter; the report starts with "Error: " and
		// quotes that value.
		assertTrue(msg, msg.startsWith("Error: ") && msg.contains("4o"));
	}
}
