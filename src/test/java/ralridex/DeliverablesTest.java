/*
 * Checks deliverables end to end: the coordinator's deliverable types and parts, student uploads
 * and removals, file download through ViewDocServlet, and the views of advisor, examiner and
 * coordinator. data() runs once per class and creates an advisor, an examiner, a student, an
 * allocated proposal and two schedule slots where the examiner examines that project, one per
 * senior type; projectID carries the proposal's generated ID to every test. upload() fills a
 * DeliverableItem from the student's session the way the upload page does. Tests that change
 * shared configuration (resources file, guidelines, due date) restore it afterwards.
 */
package ralridex;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import managers.ConfigManager;
import managers.ConstantsManager;
import managers.DBConnection;
import managers.DeliverablesManager;
import util.ConfigItem;
import util.DeliverableItem;
import util.DeliverableItemDetails;
import util.Proposal;

public class DeliverablesTest extends DbTest {

	/**
	 * Filled by data() from the value insert_proposal2 returns; every test relies on it.
	 */
	private static String projectID;

	/** MockHttpServletResponse parses content types with spring-web, which the tests do not have */
	static class Res extends MockHttpServletResponse {
		/**
		 * Holds the last content type set, for tests to read in place of the parent's parsing.
		 */
		String type;
		@Override
		public void setContentType(String type) { this.type = type; }
	}

	@BeforeClass
	public static void data() throws Exception {
		sql("CALL insert_faculty('f801','Adam','Advisor','CS','Dept','f801@x.edu')",
				"CALL insert_faculty('f802','Eve','Examiner','CS','Dept','f802@x.edu')",
				"CALL insert_student('2085001','Sara','Student','CS','s@x.edu')");
		// The function call returns the new proposal ID in the first column of a one-row result.
		try (Connection conn = DBConnection.getConnection();
				ResultSet rs = conn.createStatement().executeQuery(
						"SELECT insert_proposal2('f801','o','a','CS','h8 Robot arm','java','2015-sp')")) {
			rs.next();
			projectID = rs.getString(1);
		}
		// INSERT IGNORE and REPLACE let reruns succeed on existing keys; the two slots both name
		// f802 as examiner 1, once for senior type 1 and once for 2.
		sql("UPDATE proposal_t SET is_allocated='1' WHERE proposal_id='" + projectID + "'",
				"UPDATE student_t SET project_id='" + projectID + "' WHERE student_id='2085001'",
				"INSERT IGNORE INTO schedule_t (sched_id, semester, rooms, slots) VALUES ('h8-s','2015-sp',1,1), ('h8-s2','2015-fa',1,1)",
				"REPLACE INTO schedule_slot_t (sched_id,time_slot_id,room_id,examiner1_id,project_id,senior_type)"
						+ " VALUES ('h8-s','1','1','f802','" + projectID + "','1'), ('h8-s2','1','1','f802','" + projectID + "','2')");
	}

	/** uploads a file as manage_deliverable.jsp does */
	private static DeliverableItem upload(MockHttpSession student, String part, String fileName, byte[] bytes) {
		DeliverableItem item = new DeliverableItem();
		// Project and senior type come from the session's student, so the student must be logged
		// in and allocated first.
		item.setProjectID(DeliverablesHelper.getProposal(student).getProposalID());
		item.setSeniorType(String.valueOf(DeliverablesHelper.getSeniortype(student)));
		item.setFileName(fileName);
		item.setFileLength(String.valueOf(bytes.length));
		item.setFileContents(new ByteArrayInputStream(bytes));
		// The name is the deliverable type and its part joined by a colon.
		item.setName(part);
		// startsWith allows text after the success phrase.
		assertTrue(DeliverablesManager.insertDeliverable(item).startsWith("Record was Inserted successfully"));
		return item;
	}

	@Test
	public void coordinatorDefinesPartsOfDeliverablesAndGuidelines() throws Exception {
		ConfigManager cm = ConfigManager.getInstance();
		cm.addResource("h8 Proposal", "Draft");
		cm.addResource("h8 Proposal", "Final");
		cm.addResource("h8 Code", "Source");
		// Removing one of two parts leaves the other; the next removal takes the last part of its
		// type, which also drops the type.
		cm.removeResource("h8 Proposal", "Draft");
		assertEquals(Arrays.asList("Final"), cm.getResourcesByType("h8 Proposal"));
		cm.removeResource("h8 Code", "Source"); // its last part: the deliverable goes too
		assertFalse(Arrays.asList(UploadResourceHelper.getResourceTypes()).contains("h8 Code"));
		// The resources file lives in the upload folder, one type,part pair per line.
		String file = new String(Files.readAllBytes(Paths.get(cm.getUploadFolder(), "resources.txt")), "UTF-8");
		assertTrue(file.contains("h8 Proposal,Final\n"));
		assertFalse(file.contains("h8 Code"));

		// Guidelines are shared configuration, so the old text is put back once the round trip is
		// checked.
		String old = cm.getGuidelines();
		cm.setGuidelines("h8 guidelines");
		assertEquals("h8 guidelines", cm.getGuidelines());
		cm.setGuidelines(old);
	}

	@Test
	public void aDeliverableWithoutPartsKeepsItsOwnLine() throws Exception {
		ConfigManager cm = ConfigManager.getInstance();
		Path file = Paths.get(cm.getUploadFolder(), "resources.txt");
		// The file is saved first because the fresh instances below rewrite it.
		byte[] saved = Files.readAllBytes(file);
		Constructor<ConfigManager> restart = ConfigManager.class.getDeclaredConstructor();
		restart.setAccessible(true); // a new instance reads the resources file again, as a restart does
		try {
			// A line holding only a name, with no comma and no part.
			Files.write(file, "h8 Poster\n".getBytes("UTF-8")); // a line holding only a name
			// Adding through a fresh instance rewrites the file; a second fresh instance reads it
			// back, checking that the bare-name line survives as a type with no parts.
			restart.newInstance().addResource("h8 Slides", "Pdf");
			ConfigManager reloaded = restart.newInstance();
			assertEquals(Arrays.asList(), reloaded.getResourcesByType("h8 Poster"));
			assertEquals(Arrays.asList("Pdf"), reloaded.getResourcesByType("h8 Slides"));
		} finally {
			// Restores the original bytes even when an assertion fails.
			Files.write(file, saved);
		}
	}

	@Test
	public void studentUploadsListsAndRemovesFiles() {
		MockHttpSession student = login("2085001", "2085001");
		assertEquals(1, DeliverablesHelper.getSeniortype(student));
		DeliverableItem item = upload(student, "h8 Proposal:Final", "my report.pdf", new byte[] { 1, 2 });
		// Spaces in the uploaded name are turned into underscores.
		assertEquals("my_report.pdf", item.getFileName());
		String table = DeliverablesHelper.getDeliverablesTable(student);
		assertTrue(table.contains("view_doc?deliv_id=" + item.getID() + "\">my_report.pdf"));
		upload(student, "h8 Proposal:Final", "R&D <v2>.pdf", new byte[] { 3 });
		// Besides the underscore, &, < and > are written as HTML entities in the table.
		assertTrue(DeliverablesHelper.getDeliverablesTable(student).contains("\">R&amp;D_&lt;v2&gt;.pdf</a>"));

		MockHttpServletResponse res = new MockHttpServletResponse();
		// Removal answers with a redirect to the generic message page, naming
		// manage_deliverable.jsp as the way back.
		DeliverablesHelper.handleRemove(request("action", "remove", "deliv_id", item.getID()), res);
		assertEquals("gen_error.jsp?msg=Record was removed successfully&back=manage_deliverable.jsp",
				res.getRedirectedUrl());
		assertFalse(DeliverablesHelper.getDeliverablesTable(student).contains("deliv_id=" + item.getID() + "\""));
	}

	@Test
	public void viewDocStreamsTheFileToLoggedInUsersOnly() throws Exception {
		// A zero byte, 0xff and a newline check that bytes are streamed unchanged, with no text
		// decoding.
		byte[] bytes = { 0, (byte) 0xff, 'h', '8', '\n' };
		DeliverableItem item = upload(login("2085001", "2085001"), "h8 Proposal:Final", "slides 1.bin", bytes);
		MockHttpServletRequest req = request("deliv_id", item.getID());
		// Any logged-in user can download; here it is the examiner.
		req.setSession(login("f802", "f802"));
		Res res = new Res();
		new ViewDocServlet().doGet(req, res);
		assertArrayEquals(bytes, res.getContentAsByteArray());
		assertEquals("application/octet-stream", res.type);
		assertTrue(res.getHeader("Content-Disposition").startsWith("attachment; filename=\"slides_1.bin\""));

		res = new Res();
		// Without a session the servlet redirects to login.jsp instead of streaming.
		new ViewDocServlet().doGet(request("deliv_id", item.getID()), res); // not logged in
		assertEquals("login.jsp", res.getRedirectedUrl());

		// An ID with no stored deliverable gives a redirect to the generic message page.
		req = request("deliv_id", "999999");
		req.setSession(login("f802", "f802"));
		res = new Res();
		new ViewDocServlet().doGet(req, res);
		assertTrue(res.getRedirectedUrl().startsWith("gen_error.jsp?msg="));
	}

	@Test
	public void advisorExaminerAndCoordinatorSeeTheProjectsDeliverables() {
		DeliverableItem item = upload(login("2085001", "2085001"), "h8 Proposal:Final", "h8-faculty.pdf", new byte[] { 7 });
		String link = "view_doc?deliv_id=" + item.getID() + "\"";
		// The advisor's own table lists deliverables of the projects they advise.
		assertTrue(ViewDeliverableHelper.getMyDeliverablesTable(login("f801", "f801")).contains(link));
		// f802 examines the project in two schedules (Senior I and II) and sees each deliverable once
		String examined = ViewDeliverableHelper.getDeliverablesTable4Examiner(login("f802", "f802"));
		assertTrue(examined.contains(link));
		// Equal first and last positions mean the link occurs exactly once although the project
		// appears in two schedules.
		assertEquals(examined.indexOf(link), examined.lastIndexOf(link));
		// The examiner's "my" table holds only advised projects, which f802 has none of, yet the
		// admin's table shows this one.
		assertFalse(ViewDeliverableHelper.getMyDeliverablesTable(login("f802", "f802")).contains(link));
		assertTrue(ViewDeliverableHelper.getMyDeliverablesTable(login("admin", "admin")).contains(link));
	}

	@Test
	public void coordinatorListsProjectsOfASemesterAndTheirDeliverables() {
		DeliverableItem item = upload(login("2085001", "2085001"), "h8 Proposal:Final", "h8-admin.pdf", new byte[] { 9 });
		boolean listed = false;
		// Projects are listed by semester and senior type; the proposal is found among those of
		// its semester.
		for (Proposal p : ViewDeliverableHelper.getProposalsPerSemester("2015-sp", "1"))
			listed |= p.getProposalID().equals(projectID);
		assertTrue(listed);
		boolean found = false;
		for (DeliverableItemDetails d : ViewDeliverableHelper.getDeliverablesItems(projectID, "1"))
			found |= d.getItem().getID().equals(item.getID());
		assertTrue(found);
		// Every upload here was for senior type 1, so type 2 has none.
		assertEquals(0, ViewDeliverableHelper.getDeliverablesItems(projectID, "2").length);
	}

	@Test
	public void uploadIsClosedAfterTheDueDateButNotOnIt() {
		ConstantsManager cm = ConstantsManager.getInstance();
		// Every constant is copied so the finally block can restore the whole configuration.
		ConfigItem saved = new ConfigItem();
		saved.setCurrSemester(cm.getCurrentSemester());
		saved.setProposalSemester(cm.getProposalSemester());
		saved.setSenior1_rubric(cm.getSeniorIRubric());
		saved.setSenior2_rubric(cm.getSeniorIIRubric());
		saved.setDeliverableDueDate(cm.getDeliverableDueDate());
		saved.setSeniorDate(cm.getSeniorDate());
		saved.setGradesDueDate(cm.getGradesDueDate());
		saved.setAssessmentMap1(cm.getAssessmentMap1());
		saved.setAssessmentMap2(cm.getAssessmentMap2());
		try {
			assertFalse(DeliverablesHelper.isOverDue());
			// The temporary configuration keeps only semesters and rubrics; the other dates and
			// maps stay unset while the test runs.
			ConfigItem item = new ConfigItem();
			item.setCurrSemester(saved.getCurrSemester());
			item.setProposalSemester(saved.getProposalSemester());
			item.setSenior1_rubric(saved.getSenior1_rubric());
			item.setSenior2_rubric(saved.getSenior2_rubric());
			// The test expects a due date of the present moment to count as on time.
			item.setDeliverableDueDate(new Date()); // today: still on time
			cm.reconfigure(item);
			assertFalse(DeliverablesHelper.isOverDue());
			// Two days earlier: 2 * 24 * 3600 * 1000 = 172,800,000 ms before now.
			item.setDeliverableDueDate(new Date(System.currentTimeMillis() - 2L * 24 * 3600 * 1000));
			cm.reconfigure(item);
			assertTrue(DeliverablesHelper.isOverDue());
		} finally {
			cm.reconfigure(saved);
		}
		assertFalse(DeliverablesHelper.isOverDue());
	}
}
