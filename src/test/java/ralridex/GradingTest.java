/*
 * Exercises rubric building, grade categories, and the saving and reading of grades by the
 * advisor, the examiners and the coordinator against the test database. Before each test the setup
 * creates project h6-p-001, whose advisor is f601, with two students and one schedule slot that
 * names f602 and f603 as its examiners. It also switches the current semester to 2066-sp. After
 * each test the seeded semester and grades due date are put back. ConstantsManager keeps
 * configuration in memory, so each change to constants_t here is followed by reloadConfiguration
 * before helpers read it.
 */
package ralridex;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

import managers.ConstantsManager;
import managers.RubricHelper;
import managers.RubricManager;
import util.ExaminerComment;
import util.Rubric;
import util.Student;

/** rubrics, grade categories and grading; semester 2066-sp is this class's own, graded with the seeded rubric 1 */
public class GradingTest extends DbTest {

	/**
	 * Project id used by the setup and by every test that grades; its rows use INSERT IGNORE, so
	 * the setup can run before each test without duplicate-key failures.
	 */
	static final String P = "h6-p-001";

	/** f601's project of two students, examined by f602 (examiner 1) and f603 (examiner 2) */
	@Before
	public void project() throws Exception {
		// The schedule slot puts f602 before f603, and the examiner test expects these two as
		// examiner numbers 1 and 2.
		sql("INSERT IGNORE INTO faculty_t (faculty_id, password) VALUES ('f601', SHA2('f601', 256)), "
				+ "('f602', SHA2('f602', 256)), ('f603', SHA2('f603', 256))",
				"INSERT IGNORE INTO student_t (student_id, project_id) VALUES ('2065001', '" + P + "'), ('2065002', '" + P + "')",
				"INSERT IGNORE INTO proposal_t (proposal_id, faculty_id, semester, is_allocated) "
						+ "VALUES ('" + P + "', 'f601', '2066-sp', '1')",
				"INSERT IGNORE INTO schedule_t VALUES ('h6-s-001', '2066-sp', 1, 1, '1')",
				"INSERT IGNORE INTO schedule_slot_t VALUES (NULL, 'h6-s-001', '1', '1', 'f602', 'f603', '" + P + "', '1')",
				"UPDATE constants_t SET const_value='2066-sp' WHERE const_id='curr_semester'");
		// Without this reload the helpers would still see the previous curr_semester and would not
		// list the 2066-sp project.
		ConstantsManager.getInstance().reloadConfiguration();
	}

	@After
	public void restoreSeededConstants() throws Exception {
		// One statement restores both constants: the IF gives curr_semester 2015-sp and
		// Grades_Due_Date 2099-12-31, a date far enough ahead that isOverDue stays false in other
		// tests.
		sql("UPDATE constants_t SET const_value=IF(const_id='curr_semester', '2015-sp', '2099-12-31') "
				+ "WHERE const_id IN ('curr_semester', 'Grades_Due_Date')");
		ConstantsManager.getInstance().reloadConfiguration();
	}

	/** a grading form of rubric_index 0 (Senior I) */
	static MockHttpServletRequest form(String... namesAndValues) {
		// The comment text added below is read back later as the advisor's examiner comment for
		// Senior I.
		MockHttpServletRequest req = request(namesAndValues);
		req.addParameter("rubric_index", "0");
		req.addParameter("comments", "h6 comment");
		return req;
	}

	/**
	 * Traced: items Design 30, Code 40, Extra 5 and Report 30 are added, Code is raised to 45, and
	 * item 3 (Extra) is deleted. This leaves 30 + 45 + 30 = 105. Report is stored with suffix -3,
	 * so the stored items are numbered in their final order. The id 2066-sp-r-001 is the
	 * semester's first rubric.
	 */
	@Test
	public void rubricIsBuiltInTheSessionStoredAndOnlyAnUnusedOneRemoved() throws Exception {
		MockHttpSession s = login("admin", "admin");
		RubricHelper.process(s, request());
		for (String[] item : new String[][] { { "Design", "30" }, { "Code", "40" }, { "Extra", "5" }, { "Report", "30" } })
			RubricHelper.process(s, request("action", "Add Item", "item_name", item[0], "max_grade", item[1]));
		RubricHelper.process(s, request("action", "Update Item", "item_id2", "2", "item_name", "Code", "max_grade", "45"));
		RubricHelper.process(s, request("action", "delete", "item_id", "3"));
		// This draft description is replaced by the one sent with the submit below.
		RubricHelper.process(s, request("action", "Set description", "desc", "h6 draft"));
		// a description sent with the submit is the one stored
		MockHttpServletRequest submit = request("action", "Submit rubric", "desc", "h6 rubric");
		RubricHelper.process(s, submit);
		assertEquals("Record was Inserted successfully", submit.getAttribute("msg"));

		Rubric r = RubricManager.getRubricById("2066-sp-r-001");
		assertEquals("h6 rubric", r.getDesc());
		assertEquals(105, r.getMaxGrade());
		assertEquals("Report", RubricManager.getGrateItemById("2066-sp-r-001-3").getItemName());
		assertEquals("h6 rubric", RubricManager.getRubricByRubricItemID("2066-sp-r-001-3").getDesc());

		// Rubric 1 is the seeded default and is refused whatever its grades.
		assertEquals("Default Rubric Cannot be Removed.", RubricManager.removeRubric("1"));
		// A grade against one of its items puts the new rubric in use, so removal is refused until
		// those grades are deleted again.
		sql("SELECT insert_examiner_grade('1', '2066-sp-r-001-1', 10, 0, '2065001', '2066-sp')");
		assertTrue(RubricManager.removeRubric(r.getID()).startsWith("Rubric was not removed"));
		sql("DELETE FROM grades_t WHERE rubric_item_id LIKE '2066-sp-r-001-%'");
		assertEquals("Record was Removed successfully", RubricManager.removeRubric(r.getID()));
	}

	/**
	 * Five category rows are posted; the last has a blank name and empty bounds and is not stored,
	 * which leaves 4. A later save with max "5o" is reported as an Err line under the usual header
	 * and adds nothing, so the count stays 4.
	 */
	@Test
	public void gradeCategoriesOfAnItemAreSavedAndABadMaxIsRefused() throws Exception {
		sql("INSERT IGNORE INTO rubric_t VALUES ('h6-r', 'h6', '2066-sp')",
				"INSERT IGNORE INTO rubric_item_t VALUES ('h6-r-1', 'Report', 'h6-r', 'r', 50)");
		MockHttpSession s = login("admin", "admin");
		// Selecting h6-r in the session is done before its items are read back by id.
		for (Rubric r : GradeCategoryHelper.getRubrics(s))
			if (r.getID().equals("h6-r")) GradeCategoryHelper.setRubric(s, r);
		assertEquals(1, GradeCategoryHelper.getRubricItems(s, "h6-r").length);
		assertEquals("Report", GradeCategoryHelper.getRubricItem(s, "h6-r-1").getItemName());

		String msg = GradeCategoryHelper.handleSave(request("item_id", "h6-r-1",
				"grade_name", "A", "min_value", "45", "max_value", "50", "def", "a",
				"grade_name", "B", "min_value", "35", "max_value", "44", "def", "b",
				"grade_name", "C", "min_value", "25", "max_value", "34", "def", "c",
				"grade_name", "D", "min_value", "0", "max_value", "24", "def", "d",
				"grade_name", " ", "min_value", "", "max_value", "", "def", ""));
		assertTrue(msg, msg.startsWith("The following Grades were successfully inserted/updated:"));
		assertEquals(4, GradeCategoryHelper.getGradeCategories("h6-r-1").length);

		assertEquals("The following Grades were successfully inserted/updated:\nErr: Invalid max value:5o", GradeCategoryHelper.handleSave(request("item_id", "h6-r-1",
				"grade_name", "A", "min_value", "45", "max_value", "5o", "def", "")));
		assertEquals(4, GradeCategoryHelper.getGradeCategories("h6-r-1").length);
	}

	@Test
	public void advisorGradesAboveTheMaximumAreRefusedValidOnesSavedAndNotAfterTheDueDate() throws Exception {
		MockHttpSession s = login("f601", "f601");
		assertEquals(P, AdvisorGradeProjectHelper.getProjectList(s).get(0).getProposalID());

		MockHttpServletRequest req = form("proposal", P, "0_0", "40", "0_1", "51", "1_0", "30", "1_1", "20");
		assertEquals("invalid grade:51. Grade is rolled back.", AdvisorGradeProjectHelper.handleSave(s, req));
		req.setParameter("0_1", "45");
		assertTrue(AdvisorGradeProjectHelper.handleSave(s, req).startsWith("MSG:Record was Inserted successfully"));

		Student st = AdvisorGradeProjectHelper.getStudentList(s, req)[0];
		assertEquals(45f, AdvisorGradeProjectHelper.getStudentGrades(st.getGrades(), "1-2"), 0);
		// Senior II (rubric_index 1) on the same rubric: empty until graded, then its own grades; Senior I keeps 45
		sql("DELETE FROM grades_t WHERE senior_type='2' AND student_id LIKE '20650%'");
		MockHttpServletRequest senior2 = request("proposal", P, "rubric_index", "1", "0_0", "20", "0_1", "21", "1_0", "22", "1_1", "23");
		// -1 is what getStudentGrades returns for an item with no grade.
		assertEquals(-1f, AdvisorGradeProjectHelper.getStudentGrades(AdvisorGradeProjectHelper.getStudentList(s, senior2)[0].getGrades(), "1-2"), 0);
		assertTrue(AdvisorGradeProjectHelper.handleSave(s, senior2).startsWith("MSG:"));
		assertEquals(21f, AdvisorGradeProjectHelper.getStudentGrades(AdvisorGradeProjectHelper.getStudentList(s, senior2)[0].getGrades(), "1-2"), 0);
		assertEquals(45f, AdvisorGradeProjectHelper.getStudentGrades(AdvisorGradeProjectHelper.getStudentList(s, req)[0].getGrades(), "1-2"), 0);
		ExaminerComment ec = new ExaminerComment();
		ec.setProjectID(P);
		ec.setExaminerID("f601");
		ec.setSeniorType("1");
		// The form's comment is stored under the advisor's own id f601 with senior type 1.
		assertEquals("h6 comment", AdvisorGradeProjectHelper.getExaminerComments(s, ec));

		// The restored due date lies in the future; moving it to 2000-01-01 and reloading makes
		// grading overdue.
		assertFalse(AdvisorGradeProjectHelper.isOverDue());
		sql("UPDATE constants_t SET const_value='2000-01-01' WHERE const_id='Grades_Due_Date'");
		ConstantsManager.getInstance().reloadConfiguration();
		assertTrue(AdvisorGradeProjectHelper.isOverDue());
	}

	/**
	 * Each examiner writes the same value into all four cells: f602 (number 1) writes 7 and f603
	 * (number 2) writes 9. Student 1's item 1-2 then reads 7 in column 1 and 9 in column 2. The
	 * later Senior II save by f602 gives that cell 4, the value of "1_1".
	 */
	@Test
	public void eachExaminerSavesIntoTheColumnOfTheSchedule() throws Exception {
		for (String[] ex : new String[][] { { "f602", "1", "7" }, { "f603", "2", "9" } }) {
			MockHttpSession s = login(ex[0], ex[0]);
			assertEquals(P, ExaminerGradeProjectHelper.getProjectList(s).get(0).getProposalID());
			assertEquals(Integer.parseInt(ex[1]), ExaminerGradeProjectHelper.getExaminerNumber(s, P));
			String g = ex[2];
			assertTrue(ExaminerGradeProjectHelper.handleSave(s, form("proposal", P, "0_0", g, "0_1", g, "1_0", g, "1_1", g))
					.startsWith("MSG:"));
		}
		MockHttpSession s = login("f602", "f602");
		MockHttpServletRequest senior2 = form("proposal", P, "0_0", "3", "0_1", "4", "1_0", "3", "1_1", "4");
		senior2.setParameter("rubric_index", "1");
		assertTrue(ExaminerGradeProjectHelper.handleSave(s, senior2).startsWith("MSG:"));
		// each senior type shows its own grades, Senior I first so that the session cache holds it
		Student st = ExaminerGradeProjectHelper.getStudentList(s, request("proposal", P, "rubric_index", "0"))[1];
		assertEquals(7f, ExaminerGradeProjectHelper.getStudentGrades(st.getGrades(), "1-2", 1), 0);
		assertEquals(9f, ExaminerGradeProjectHelper.getStudentGrades(st.getGrades(), "1-2", 2), 0);
		st = ExaminerGradeProjectHelper.getStudentList(s, senior2)[1];
		assertEquals(4f, ExaminerGradeProjectHelper.getStudentGrades(st.getGrades(), "1-2", 1), 0);
	}

	@Test
	public void coordinatorChangesAGradeAndAProjectWithoutGradesIsShown() throws Exception {
		// Seeds a grade of 20 on items 1-1 and 1-2 for both students, so the project is listed as
		// graded.
		for (String st : new String[] { "2065001", "2065002" })
			sql("SELECT insert_examiner_grade('1', '1-1', 20, 0, '" + st + "', '2066-sp')",
					"SELECT insert_examiner_grade('1', '1-2', 20, 0, '" + st + "', '2066-sp')");
		MockHttpSession s = login("admin", "admin");
		assertTrue(Arrays.asList(AdminGradeProjectHelper.getAllSemesters()).contains("2066-sp"));
		assertEquals(P, AdminGradeProjectHelper.getProjectList(s, "2066-sp", "1")[0].getProposalID());

		// "0_0" = 33 changes student 0's item 1-1 from the seeded 20 to 33, which is what column 0
		// reads after the save.
		MockHttpServletRequest req = form("proposal", P, "senior", "1", "semester", "2066-sp",
				"0_0", "33", "0_1", "20", "1_0", "20", "1_1", "20");
		assertEquals(2, AdminGradeProjectHelper.getStudentList(s, req).length);
		assertEquals("1", AdminGradeProjectHelper.getRubricBySemester(s, "2066-sp", 1).getID());
		assertTrue(AdminGradeProjectHelper.handleSave(s, req).startsWith("MSG:"));
		Student st = AdminGradeProjectHelper.getStudentList(s, req)[0];
		assertEquals(33f, AdminGradeProjectHelper.getStudentGrades(st.getGrades(), "1-1", 0), 0);

		// a project of the semester that nobody graded yet
		sql("INSERT IGNORE INTO student_t (student_id, project_id) VALUES ('2065003', 'h6-p-000')",
				"INSERT IGNORE INTO proposal_t (proposal_id, faculty_id, semester, is_allocated) "
						+ "VALUES ('h6-p-000', 'f602', '2066-sp', '1')");
		// The ungraded project still lists its one student.
		assertEquals(1, AdminGradeProjectHelper.getStudentList(s,
				request("proposal", "h6-p-000", "senior", "1", "semester", "2066-sp")).length);
		// saved in a new session with the semester's Senior I rubric
		sql("INSERT IGNORE INTO semester_history_t (semester, s1_rubric_id, s2_rubric_id) VALUES ('2066-sp', '1', '1')");
		assertTrue(AdminGradeProjectHelper.handleSave(login("admin", "admin"), form("proposal", "h6-p-000", "senior", "1", "semester", "2066-sp",
				"0_0", "30", "0_1", "31")).startsWith("MSG:"));
		// "0_1" = 31 lands as student 2065003's advisor grade on item 1-2 and comes back as the
		// text "31.0".
		assertEquals("31.0", ScheduleTest.one("SELECT advisor_grade FROM grades_t WHERE student_id='2065003' AND rubric_item_id='1-2'"));
	}
}
