/*
 * Covers semester setup, freezing, creating and checking the exam schedule, saving it with senior
 * types, and viewing it once visible. After each test seven constants go back to their seeded
 * values and the semester history rows of 203x semesters are deleted, so the test semesters don't
 * leak into other classes. The static helpers one, setCurrentSemester and allocatedProposal are
 * shared with other test classes; one is also used by GradingTest.
 */
package ralridex;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import managers.ConstantsManager;
import managers.DBConnection;
import managers.ScheduleManager;
import util.GenUtil;
import util.Schedule;
import util.ScheduleSlot;

/** semester setup, building the exam schedule and viewing it; semesters 2034-fa to 2038-sp are this class's own */
public class ScheduleTest extends DbTest {

	@After
	public void restoreSeededConstants() throws Exception {
		// The ELSE branch keeps every other constant unchanged, so one statement restores all
		// seven.
		sql("UPDATE constants_t SET const_value = CASE const_id WHEN 'curr_semester' THEN '2015-sp' "
				+ "WHEN 'proposal_semester' THEN '2015-fa' WHEN 'senior1_rubric' THEN '1' WHEN 'senior2_rubric' THEN '1' "
				+ "WHEN 'deliverablesDueDate' THEN '2099-12-31' WHEN 'SeniorExhibitionDate' THEN '2099-12-31' "
				+ "WHEN 'Grades_Due_Date' THEN '2099-12-31' ELSE const_value END",
				"DELETE FROM semester_history_t WHERE semester LIKE '203%'");
		ConstantsManager.getInstance().reloadConfiguration();
	}

	/**
	 * Reads the first column of the first row, or null when the query returns no row;
	 * try-with-resources closes the connection each time.
	 */
	static String one(String query) throws Exception {
		try (Connection conn = DBConnection.getConnection(); Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(query)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void setCurrentSemester(String semester) throws Exception {
		sql("UPDATE constants_t SET const_value='" + semester + "' WHERE const_id='curr_semester'");
		ConstantsManager.getInstance().reloadConfiguration();
	}

	static String allocatedProposal(String faculty, String semester) throws Exception {
		// The stored function returns the new proposal id; the allocated flag is then set directly
		// so the proposal counts as allocated.
		String id = one("SELECT insert_proposal2('" + faculty + "', 'o', 'a', 'CS', 'h5 project', 't', '" + semester + "')");
		sql("UPDATE proposal_t SET is_allocated='1' WHERE proposal_id='" + id + "'");
		return id;
	}

	@Test
	public void coordinatorSavesSemesterSettingsAndOthersAreTurnedAway() throws Exception {
		sql("CALL insert_student('2055001', 'Sara', 'Ali', 'CS', 's@example.edu')");
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// A student is refused the setup page and redirected to the error page.
		assertFalse(AdminSetupHelper.checkRole(login("2055001", "2055001"), resp));
		assertTrue(resp.getRedirectedUrl().startsWith("./gen_error.jsp"));

		sql("INSERT INTO rubric_t (rubric_id, description, semester) VALUES ('h5-r', 'h5 rubric', '2035-sp')");
		// Besides the constants, the update writes a semester history row for 2035-sp. Its senior
		// date, grades date and two rubric ids are joined as "2035-05-01|2035-05-10|1|h5-r".
		AdminSetupHelper.handleUpdate(request("curr_semester", "2035-sp", "p_semester", "2035-fa", "r1_id", "1",
				"r2_id", "h5-r", "deliv_date", "2035-04-01", "senior_date", "2035-05-01", "grades_date", "2035-05-10"));
		ConstantsManager cm = ConstantsManager.getInstance();
		assertEquals("2035-sp", cm.getCurrentSemester());
		assertEquals("h5-r", cm.getRubricSeniorII().getID());
		assertEquals("2035-04-01", GenUtil.date2String(cm.getDeliverableDueDate()));
		assertEquals("2035-05-01|2035-05-10|1|h5-r", one("SELECT CONCAT_WS('|', senior_date, grades_due_date, "
				+ "s1_rubric_id, s2_rubric_id) FROM semester_history_t WHERE semester='2035-sp'"));
		sql("DELETE FROM rubric_t WHERE rubric_id='h5-r'");
	}

	@Test
	public void freezeTouchesOnlyTheAllocatedProposalsOfTheSemester() throws Exception {
		// The allocated proposal is inserted first, and the expected "1,0" puts it first in
		// proposal_id order. Freeze sets the flag only on it, and Unfreeze clears it.
		String allocated = allocatedProposal("f501", "2037-sp");
		String free = one("SELECT insert_proposal2('f501', 'o', 'a', 'CS', 'h5 free', 't', '2037-sp')");
		String frozen = "SELECT GROUP_CONCAT(is_frozen ORDER BY proposal_id) FROM proposal_t WHERE proposal_id IN ('"
				+ allocated + "', '" + free + "')";
		AdminSetupHelper.handleFreeze(request("action", "Freeze", "semester", "2037-sp"));
		assertEquals("1,0", one(frozen));
		AdminSetupHelper.handleFreeze(request("action", "Unfreeze", "semester", "2037-sp"));
		assertEquals("0,0", one(frozen));
		// A freeze with no semester parameter returns this message instead of acting.
		assertEquals(" no semester was selected..", AdminSetupHelper.handleFreeze(request("action", "Freeze")));
	}

	/** handleView's form as posted: 3 slots by 2 rooms, all empty */
	static MockHttpServletRequest emptyGrid() {
		// Posts 3 slots × 2 rooms × 4 fields = 24 empty parameters, named field-slot-room, such as
		// "proj-2-1".
		MockHttpServletRequest req = new MockHttpServletRequest();
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 2; j++)
				for (String f : new String[] { "faculty1-", "faculty2-", "proj-", "senior-" })
					req.addParameter(f + i + "-" + j, "");
		return req;
	}

	@Test
	public void scheduleIsCreatedAndRefusedOnConflictsThenSavedWithSeniorTypes() throws Exception {
		setCurrentSemester("2035-sp");
		String p1 = allocatedProposal("f501", "2035-sp");
		String p2 = allocatedProposal("f502", "2034-fa");
		MockHttpSession admin = login("admin", "admin");
		assertNull(AdminSetupHelper.getCurrentSchedule(admin).getId());
		// The first schedule of 2035-sp gets id 2035-sp-s-001.
		AdminSetupHelper.handleCreateSchedule(request("rooms", "2", "slots", "3", "isVisible", "0"));
		assertEquals("2035-sp-s-001", AdminSchedule.getSchedule(admin).getId());

		MockHttpServletRequest req = emptyGrid();
		req.setParameter("faculty1-0-0", "f501");
		req.setParameter("proj-0-0", p1);
		// f501 is p1's advisor, so the save is refused and no slot row is written.
		assertTrue(AdminSchedule.handleSave(admin, req).contains("Advisor: f501 cannot examine"));
		assertEquals("0", one("SELECT COUNT(*) FROM schedule_slot_t WHERE sched_id='2035-sp-s-001'"));

		req.setParameter("faculty1-0-0", "f503");
		req.setParameter("faculty2-0-0", "f502");
		req.setParameter("faculty1-1-1", "f503");
		req.setParameter("proj-1-1", p2);
		// An empty string means the save went through. All 6 cells are stored, including empty
		// ones with no examiner. p1, of the current semester, is marked senior type 1, and p2, of
		// 2034-fa, type 2.
		assertEquals("", AdminSchedule.handleSave(admin, req));
		Map<String, ScheduleSlot> slots = ScheduleManager.getScheduleDetails("2035-sp");
		assertEquals(6, slots.size());
		assertEquals("1", slots.get("0-0").getSenior());
		assertEquals("2", slots.get("1-1").getSenior());
		assertNull(slots.get("2-0").getExaminer1());
		// Keys are project id and senior type; f503 is faculty1 in both filled cells, so both map
		// to examiner column 1.
		Map<String, String> columns = ScheduleManager.getExaminerNumbers("f503");
		assertEquals("1", columns.get(p1 + "-1"));
		assertEquals("1", columns.get(p2 + "-2"));
		assertEquals("1", ScheduleManager.getExaminerNumber4Grading("f503").get(p1));
		setCurrentSemester("2034-fa"); // no schedule yet: nothing to grade
		assertTrue(ScheduleManager.getExaminerNumber4Grading("f503").isEmpty());
	}

	@Test
	public void checkReportsEachKindOfConflict() throws Exception {
		// Conflicts traced with 1-based (slot, room): f502 twice in (1,1), f503 in both rooms of
		// slot 2, and p in (2,1) again at (3,2).
		setCurrentSemester("2038-sp");
		String p = allocatedProposal("f501", "2038-sp");
		sql("UPDATE proposal_t SET title='R&D <lab>' WHERE proposal_id='" + p + "'");
		MockHttpSession admin = login("admin", "admin");
		AdminSetupHelper.handleCreateSchedule(request("rooms", "2", "slots", "3", "isVisible", "0"));
		MockHttpServletRequest req = emptyGrid();
		req.setParameter("faculty1-0-0", "f502");
		req.setParameter("faculty2-0-0", "f502");
		req.setParameter("faculty1-1-0", "f503");
		req.setParameter("faculty1-1-1", "f503");
		req.setParameter("proj-1-0", p);
		req.setParameter("proj-2-1", p);
		String report = AdminSchedule.handleCheck(admin, req);
		assertTrue(report.contains("(1,1)</td><td>There are 2 same examiners"));
		assertTrue(report.contains("(2,2)</td><td>Examiner f503 is assigned for two rooms same time"));
		assertTrue(report.contains("(3,2)</td><td>Project ID " + p + " is assigned more than one time"));
		// the grid below the report shows the entries just checked
		assertTrue(AdminSchedule.handleView(admin).contains("<option SELECTED value='" + p + "'>R&amp;D &lt;lab&gt;-S1<"));
		assertEquals("success", AdminSchedule.handleCheck(admin, emptyGrid()));
		// a form without the grid's fields saves an empty schedule
		assertEquals("", AdminSchedule.handleSave(admin, new MockHttpServletRequest()));
	}

	@Test
	public void everyoneSeesTheScheduleOnceVisible() throws Exception {
		setCurrentSemester("2036-sp");
		// One room by two slots; updateSchedule writes only cell 0-0, so cell 1-0 is missing from
		// the slot map.
		AdminSetupHelper.handleCreateSchedule(request("rooms", "1", "slots", "2", "isVisible", "0"));
		ScheduleSlot ss = new ScheduleSlot();
		ss.setSchedId("2036-sp-s-001");
		ss.setTimeSlotId("0");
		ss.setRoomId("0");
		ss.setExaminer1("f503");
		ScheduleManager.updateSchedule(ss);
		sql("CALL insert_student('2055002', 'Omar', 'Said', 'CS', 'o@example.edu')");
		MockHttpSession student = login("2055002", "2055002");
		assertTrue(ViewScheduleHelper.checkRole(student, new MockHttpServletResponse()));
		// The new schedule was created with isVisible 0 and is still hidden from the student.
		assertFalse(ViewScheduleHelper.getSchedule(student).isVisible());

		// Making the schedule visible is only seen after the cached copy is removed from the
		// student's session.
		AdminSetupHelper.handleUpdateSchedule(request("id", "2036-sp-s-001", "rooms", "1", "slots", "2", "isVisible", "1"));
		student.removeAttribute(ViewScheduleHelper.VIEW_SCHEDULE_TAG); // as view_schedule.jsp does
		Schedule sch = ViewScheduleHelper.getSchedule(student);
		assertTrue(sch.isVisible());
		Map<String, ScheduleSlot> slots = ViewScheduleHelper.getScheduleSlots(sch.getSemester());
		assertEquals("f503", slots.get("0-0").getExaminer1());
		assertNull(slots.get("1-0"));
		assertTrue(Arrays.stream(ViewScheduleHelper.getPrevSchedules()).anyMatch(s -> s.getSemester().equals("2036-sp")));
	}
}
