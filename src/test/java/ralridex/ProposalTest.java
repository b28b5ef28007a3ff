/*
 * Drives proposals through submission, editing, deletion, allocation, release and search, for a
 * faculty member and for the coordinator. Three faculty and ten students are created once for the
 * class. Each test makes its own proposals through propose, so they don't depend on one another's
 * rows. One test swaps the static data source of DBConnection for one that cannot connect, and
 * restores it in a finally block.
 */
package ralridex;

import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import com.mysql.cj.jdbc.MysqlDataSource;

import managers.DBConnection;
import managers.ProposalManager;
import managers.SessionManager;
import managers.UploadManager;
import util.Proposal;
import util.ProposalXmlParser;

public class ProposalTest extends DbTest {

	@BeforeClass
	public static void people() throws Exception {
		sql("CALL insert_faculty('f401','Hana','Kadi','CS','Uni','f401@example.edu')",
				"CALL insert_faculty('f402','Omar','Badr','CS','Uni','f402@example.edu')",
				"CALL insert_faculty('f403','Rami','Saad','CS','Uni','f403@example.edu')");
		// Creates students 2045011 to 2045020; the tests that allocate successfully each use
		// different ones, so one test's allocation doesn't fill another's.
		for (int i = 11; i <= 20; i++)
			sql("CALL insert_student('20450" + i + "','S" + i + "','Hfour" + i + "','CS','s@example.edu')");
	}

	/**
	 * The tests read getProposalID right after the insert, so insertProposal sets the new id on
	 * the object passed in.
	 */
	private static Proposal propose(String faculty, String title) {
		Proposal p = new Proposal();
		p.setFacultyID(faculty);
		p.setTitle(title);
		p.setTrack("CS");
		ProposalManager.insertProposal(p);
		return p;
	}

	@Test
	public void facultySubmitsEditsAndDeletesProposals() {
		MockHttpSession session = login("f403", "f403");
		Proposal a = propose("f403", "h4 first");
		Proposal b = propose("f403", "h4 second");
		// The id prefix matches the seeded proposal semester 2015-fa.
		assertTrue(a.getProposalID().startsWith("2015-fa-p-"));
		assertEquals(2, ProposalHelper.getProposalsByFaculty(session, true).size());

		a.setTitle("h4 first edited");
		a.setSemester("2015-fa");
		ProposalManager.updateProposal(a);
		assertTrue(ProposalHelper.canDeleteProposal(session, b.getProposalID()));
		ProposalManager.deleteProposal(b.getProposalID());
		assertEquals(Arrays.asList(a), ProposalHelper.getProposalsByFaculty(session, true));
		assertEquals("h4 first edited", ProposalManager.getProposalByID(a.getProposalID()).getTitle());
	}

	@Test
	public void allocatedProposalIsNeitherEditedNorDeleted() throws Exception {
		MockHttpSession session = login("f401", "f401");
		Proposal p = propose("f401", "h4 kept");
		// Once allocated, the proposal ignores both the update and the delete, so its title stays
		// "h4 kept".
		ProposalManager.allocateProposal(new String[] { "2045021" }, p.getProposalID());
		p.setTitle("h4 changed");
		ProposalManager.updateProposal(p);
		// The faculty's proposal list is loaded into the session before canDeleteProposal is
		// asked, the same order the first test uses.
		ProposalHelper.getProposalsByFaculty(session, true);
		assertFalse(ProposalHelper.canDeleteProposal(session, p.getProposalID()));
		ProposalManager.deleteProposal(p.getProposalID());
		assertEquals("h4 kept", ProposalManager.getProposalByID(p.getProposalID()).getTitle());
	}

	@Test
	public void coordinatorSubmitsFromUploadedXmlAndUpdates() throws Exception {
		MockHttpSession session = login("admin", "admin");
		File xml = File.createTempFile("proposal", ".xml");
		Files.write(xml.toPath(), "<proposal><title>h4 from xml</title><track>IS</track><facultyID>f402</facultyID></proposal>".getBytes());
		// The parsed XML is held in the session as the uploaded proposal until the submit below
		// clears it.
		SessionManager.setUploadedProposal(session, ProposalXmlParser.parseProposal(xml.getPath()));
		Proposal up = SessionManager.getUploadedProposal(session);
		String msg = ProposalAdminHelper.handleSubmitProposal(session,
				request("facultyID", up.getFacultyID(), "title", up.getTitle(), "track", up.getTrack()));
		assertNull(SessionManager.getUploadedProposal(session));
		// Takes the new id from the text after "new id:", whose length is 7.
		String id = msg.substring(msg.indexOf("new id:") + 7);
		assertTrue(ProposalAdminHelper.getAllProposals(session, true).contains(ProposalManager.getProposalByID(id)));

		// The update moves the proposal to faculty f401 and changes its title, and both changes
		// are read back.
		ProposalAdminHelper.handleUpdateProposal(request("id", id, "facultyID", "f401", "semester", "2015-fa", "title", "h4 xml edited"));
		Proposal p = ProposalManager.getProposalByID(id);
		assertEquals("f401", p.getFacultyID());
		assertEquals("h4 xml edited", p.getTitle());
	}

	@Test
	public void twoUploadedXmlProposalsGetTheirOwnIds() throws Exception {
		for (String title : new String[] { "h4 xml one", "h4 xml two" }) {
			File xml = File.createTempFile("proposal", ".xml");
			Files.write(xml.toPath(), ("<proposal><title>" + title + "</title><track>CS</track><facultyID>f402</facultyID>"
					+ "<semester>2015-sp</semester></proposal>").getBytes());
			// Each upload is inserted on its own, and a search by faculty and semester must then
			// find both titles.
			assertEquals("Record was Inserted successfully", UploadManager.uploadProposal(xml.getPath()));
		}
		List<String> titles = new ArrayList<String>();
		for (Proposal p : ProposalManager.searchProposals("f402", null, null, "2015-sp"))
			titles.add(p.getTitle());
		assertTrue(titles.toString(), titles.containsAll(Arrays.asList("h4 xml one", "h4 xml two")));
	}

	@Test
	public void allocationAndReleaseReportADatabaseFailure() throws Exception {
		String id = propose("f401", "h4 no database").getProposalID();
		// The static field is replaced by reflection so that both handlers fail to reach the
		// database; the finally block puts the saved source back so later tests can connect.
		Field dataSource = DBConnection.class.getDeclaredField("dataSource");
		dataSource.setAccessible(true);
		Object saved = dataSource.get(null);
		MysqlDataSource down = new MysqlDataSource();
		down.setUrl("jdbc:mysql://127.0.0.1:1/none"); // the database cannot be reached
		dataSource.set(null, down);
		try {
			assertEquals("Error: allocation failed...",
					AllocateHelper.handleAllocate(request("proposal_id", id, "astudents_id", "2045011")));
			assertEquals("Error: release failed...", AllocateHelper.handleRelease(request("students_id", "2045011")));
		} finally {
			dataSource.set(null, saved);
		}
	}

	@Test
	public void openProposalsLeaveOutFrozenOnes() throws Exception {
		Proposal open = propose("f402", "h4 open");
		Proposal frozen = propose("f402", "h4 frozen");
		// Sets the frozen flag directly, and getCurrentFreeProposals must then leave that proposal
		// out while keeping the open one.
		sql("UPDATE proposal_t SET is_frozen='1' WHERE proposal_id='" + frozen.getProposalID() + "'");
		assertTrue(ProposalManager.getCurrentFreeProposals().contains(open));
		assertFalse(ProposalManager.getCurrentFreeProposals().contains(frozen));
	}

	@Test
	public void facultyAllocatesReleasesAndFifthStudentIsRefused() throws Exception {
		MockHttpSession session = login("f402", "f402");
		String id = propose("f402", "h4 allocate").getProposalID();
		assertTrue(AllocateHelper.getProposalsOption(session).contains("value=\"" + id + "\""));

		// Traced: 2 are allocated and 1 is released, leaving 1. Three more make 4. The fifth is
		// refused by the limit of 4, and the full proposal disappears from the options.
		assertEquals("2 students were allocated project:" + id, AllocateHelper.handleAllocate(
				request("proposal_id", id, "astudents_id", "2045011", "astudents_id", "2045012")));
		AllocateHelper.handleRelease(request("students_id", "2045012"));
		assertEquals(1, AllocateHelper.getStudentsByProject(id).size());

		AllocateHelper.handleAllocate(request("proposal_id", id, "astudents_id", "2045012", "astudents_id", "2045013",
				"astudents_id", "2045014"));
		String msg = AllocateHelper.handleAllocate(request("proposal_id", id, "astudents_id", "2045015"));
		assertTrue(msg, msg.startsWith("Project can only be allocated to at most 4 students"));
		assertFalse(AllocateHelper.getProposalsOption(session).contains(id));

		propose("f402", "R&D <lab>");
		// Titles are HTML-escaped in the option text: "&" becomes "&amp;" and "<", ">" become
		// "&lt;", "&gt;".
		assertTrue(AllocateHelper.getAllMyProposalsOption(session).contains(":R&amp;D &lt;lab&gt;</option>"));
		sql("CALL insert_student('2045021','Ann <B>','O''Hara & Co','CS','s@example.edu')");
		// Student options read "id:last, first (" with the apostrophe escaped as "&#39;" and "&",
		// "<", ">" escaped as above.
		assertTrue(AllocateHelper.createOptionElement(AllocateHelper.getUnallocatedStudentList(), "astudents_id")
				.contains("2045021:O&#39;Hara &amp; Co, Ann &lt;B&gt; ("));
	}

	@Test
	public void coordinatorAllocatesReleasesAndSearches() {
		MockHttpSession session = login("admin", "admin");
		String id = propose("f401", "h4 searched").getProposalID();
		assertTrue(Arrays.asList(AdminAllocateHelper.getAllFaculty(session)).contains("f401"));
		assertTrue(AdminAllocateHelper.getProposalsByFaculty(session, "f401").contains(ProposalManager.getProposalByID(id)));
		// Allocates two students and releases one, leaving only 2045016 on the project.
		AdminAllocateHelper.handleAllocate(request("proposal_id", id, "ustudents_ids", "2045016", "ustudents_ids", "2045017"));
		AdminAllocateHelper.handleRelease(request("students_ids", "2045017"));
		assertEquals("2045016", AdminAllocateHelper.getStudentsByProject(id).get(0).getID());
		assertEquals(1, AdminAllocateHelper.getStudentsByProject(id).size());

		// Only the title filter is filled in; the empty fields match any value, and the search
		// finds just this proposal.
		Proposal[] found = AdminViewProjectHelper.getProposals(request("semester", "", "faculty", "", "allocated", "",
				"title", "h4 searched", "senior", "", "project", ""));
		assertEquals(Arrays.asList(ProposalManager.getProposalByID(id)), Arrays.asList(found));
		// A search by student last name finds 2045016, whose proposal is this one.
		assertEquals(id, AdminViewProjectHelper.getStudents(request("semester", "", "faculty", "", "title", "",
				"senior", "", "project", "", "student", "Hfour16"))[0].getProposal().getProposalID());
	}

	@Test
	public void releasingTheLastStudentFreesTheProposal() {
		String id = propose("f402", "h4 released").getProposalID();
		// With one student allocated the proposal is marked allocated, and releasing that last
		// student clears the flag.
		AdminAllocateHelper.handleAllocate(request("proposal_id", id, "ustudents_ids", "2045018"));
		assertTrue(ProposalManager.getProposalByID(id).isAllocated());
		AdminAllocateHelper.handleRelease(request("students_ids", "2045018"));
		assertFalse(ProposalManager.getProposalByID(id).isAllocated());
	}

	@Test
	public void myProjectsListsAllocatedProposalsWithTheirTeams() {
		MockHttpSession session = login("f402", "f402");
		String id = propose("f402", "h4 project").getProposalID();
		String free = propose("f402", "h4 free").getProposalID();
		AllocateHelper.handleAllocate(request("proposal_id", id, "astudents_id", "2045020"));
		ViewProjectsHelper.getProposalsByFaculty(session, true); // a list under the session's proposals key
		Proposal[] mine = ViewProjectsHelper.getFacultyProposals(request(), session);
		assertTrue(Arrays.asList(mine).contains(ProposalManager.getProposalByID(id)));
		assertFalse(Arrays.asList(mine).contains(ProposalManager.getProposalByID(free)));
		assertEquals("h4 project", ViewProjectsHelper.getProposal(session, id).getTitle());
		assertTrue(ViewProjectsHelper.createStudentTable(ViewProjectsHelper.getStudentsPerProject(session, id))
				.contains("2045020"));
	}
}
