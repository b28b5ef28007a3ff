/*
 * Seeds, once per class, four faculty, two allocated proposals, a three-item rubric with Low, Mid
 * and High grade bands, eight students graded by advisor and two examiners, examiner comments and
 * one schedule, then checks each role's grade views, the searches, the grades report, statistics
 * and Weka mining against values computed by hand from G. The first four students belong to P1
 * (advised by f701), the last four to P2 (advised by f704); f702 and f703 examine both projects,
 * swapping examiner numbers between them. Each test reads this shared data; only the rubric
 * constant is changed, and it is restored.
 */
package ralridex;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import managers.ARMParam;
import managers.ConstantsManager;
import managers.TreeParams;
import managers.WekaManager;
import util.*;

/** Grade views, searches, report, statistics and mining on the grades of 8 students. */
public class GradeViewsTest extends DbTest {

	/**
	 * IDs inserted directly, so assertions can name them.
	 */
	static final String P1 = "h7-p-001", P2 = "h7-p-002", RUB = "h7-r-001", SEM = "2077-sp";
	/** examiners' average per item (Design/40, Code/40, Talk/20); advisor: the same, examiner 1: +1, 2: -1 */
	static final int[][] G = { { 36, 38, 18 }, { 38, 36, 19 }, { 34, 32, 16 }, { 33, 33, 17 }, { 28, 28, 15 },
			{ 27, 29, 15 }, { 20, 18, 10 }, { 22, 20, 8 } };
	/**
	 * Index i is student 2075001 + i; the fifth name is the only one matched by the "hadd"
	 * fragment the searches use.
	 */
	static final String[] LAST = { "Zubair", "Qasim", "Nassar", "Karam", "Haddad", "Farah", "Bishara", "Salem" };

	@BeforeClass
	public static void data() throws Exception {
		List<String> s = new ArrayList<>();
		for (int f = 1; f <= 4; f++)
			s.add("CALL insert_faculty('f70" + f + "','Fac','H7','CS','CS','f@example.edu')");
		s.add("INSERT IGNORE INTO proposal_t (proposal_id,faculty_id,title,semester,is_allocated) VALUES "
				+ "('h7-p-001','f701','h7 robots','2077-sp','1'),('h7-p-002','f704','h7 drones','2077-sp','1')");
		s.add("INSERT IGNORE INTO rubric_t VALUES ('h7-r-001','h7 rubric','2077-sp')");
		String[] names = { "Design", "Code", "Talk" };
		for (int j = 1; j <= 3; j++) { // grade categories Low, Mid (from 60%), High (from 80%)
			// For an item out of m, Mid starts at a = 60% and High at b = 80%: m = 40 gives a =
			// 24, b = 32; m = 20 gives a = 12, b = 16.
			int m = j < 3 ? 40 : 20, a = m * 6 / 10, b = m * 8 / 10;
			String id = "'h7-r-001-" + j + "'";
			s.add("INSERT IGNORE INTO rubric_item_t VALUES (" + id + ",'" + names[j - 1] + "','h7-r-001',''," + m + ")");
			// %1$s reuses the item ID in each row, while plain %d specifiers keep taking the next
			// unused argument.
			s.add(String.format("INSERT IGNORE INTO grade_value_t VALUES (%s,'Low',0,%d,''),(%1$s,'Mid',%d,%d,''),"
					+ "(%1$s,'High',%4$d,%d,'')", id, a - 1, a, b - 1, m));
		}
		for (int i = 0; i < G.length; i++) {
			int sid = 2075001 + i;
			s.add("CALL insert_student('" + sid + "','Stu','" + LAST[i] + "','CS','s@example.edu')");
			// Students with index below 4 go to P1, the rest to P2.
			s.add("UPDATE student_t SET project_id='h7-p-00" + (i < 4 ? 1 : 2) + "' WHERE student_id='" + sid + "'");
			for (int j = 0; j < 3; j++)
				s.add(String.format("INSERT IGNORE INTO grades_t VALUES (NULL,%d,'h7-r-001-%d','1','2077-sp',%d,%d,%d)",
						sid, j + 1, G[i][j], G[i][j] + 1, G[i][j] - 1));
		}
		// P1 gets two comments for senior type 1, P2 one, all from examiners of that project.
		s.add("INSERT IGNORE INTO examiner_comments_t VALUES ('h7-p-001','f702','1','h7 clear design'),"
				+ "('h7-p-001','f703','1','h7 more tests'),('h7-p-002','f702','1','h7 good talk')");
		s.add("INSERT IGNORE INTO schedule_t VALUES ('h7-s-001','2077-sp',1,2,'1')");
		// In slot 1, P1 has f702 as examiner 1 and f703 as examiner 2; in slot 2, P2 has them
		// reversed, which is why f702 is examiner 2 for P2.
		s.add("INSERT IGNORE INTO schedule_slot_t VALUES (NULL,'h7-s-001','1','1','f702','f703','h7-p-001','1'),"
				+ "(NULL,'h7-s-001','2','1','f703','f702','h7-p-002','1')");
		sql(s.toArray(new String[0]));
	}

	/**
	 * Returns null when no grade has the ID; the student view uses the item's name and maximum as
	 * this ID, other views use the item ID.
	 */
	static StudentGrade grade(Student s, String item) {
		for (StudentGrade g : s.getGrades())
			if (g.getRubricItemID().equals(item))
				return g;
		return null;
	}

	static Student student(Student[] list, String id) {
		for (Student s : list)
			if (s.getID().equals(id))
				return s;
		return null;
	}

	@Test
	public void studentSeesOwnGradesAndComments() {
		MockHttpSession session = login("2075001", "2075001");
		assertEquals(P1, StudentViewGradeHelper.getMyProject(session).getProposalID());
		StudentGrade g = grade(StudentViewGradeHelper.getStudentGrades("2075001", "1"), "Design(40)");
		// Design for the first student: G = 36 for the advisor, 37 and 35 for the examiners.
		assertEquals("36.0 37.0 35.0", g.getAdvisorGrade() + " " + g.getExaminer1Grade() + " " + g.getExaminer2Grade());
		assertEquals(2, StudentViewGradeHelper.getExaminerComments(P1, "1").size());
	}

	@Test
	public void advisorSeesOnlyOwnProjects() {
		MockHttpSession session = login("f701", "f701");
		assertEquals(P1, AdvisorViewGradeHelper.getProjectList(session).get(0).getProposalID());
		Student[] list = AdvisorViewGradeHelper.getStudentList(session, request("proposal", P1, "senior_type", "1"));
		// Code for the second student is 36, so examiner 2 gives 35.
		assertEquals(35f, grade(student(list, "2075002"), "Code(40)").getExaminer2Grade(), 0);
		// f701 does not advise P2, so its list is empty.
		assertEquals(0, AdvisorViewGradeHelper.getStudentList(session, request("proposal", P2, "senior_type", "1")).length);
	}

	@Test
	public void examinerSeesOwnColumnAndComment() {
		MockHttpSession session = login("f702", "f702");
		assertEquals(2, ExaminerViewGradesHelper.getProjectList(session).size());
		assertEquals(2, ExaminerViewGradesHelper.getExaminerNumber(session, P2, "1"));
		// f702 examines P2 only for senior type 1, so type 2 gives -1.
		assertEquals(-1, ExaminerViewGradesHelper.getExaminerNumber(session, P2, "2"));
		Student s = student(ExaminerViewGradesHelper.getStudentList(P2), "2075005");
		// Design for student 2075005 is 28; index 2 selects examiner 2, giving 27.
		assertEquals(27f, ExaminerViewGradesHelper.getStudentGrades(s.getGrades(), RUB + "-1", 2), 0);
		assertEquals("Design,(40)", ExaminerViewGradesHelper.getRubricItemDescription(session, RUB + "-1"));
		ExaminerComment ec = new ExaminerComment();
		ec.setProjectID(P2);
		ec.setExaminerID("f702");
		ec.setSeniorType("1");
		assertEquals("h7 good talk", ExaminerViewGradesHelper.getExaminerComments(session, ec));
	}

	@Test
	public void examinedProjectsByExaminerAndCoordinator() throws Exception {
		// Projects come back keyed by semester; f703 examines both.
		assertEquals(2, GradeProjectHelper.getProjectList(login("f703", "f703")).get(SEM).size());
		MockHttpSession session = login("admin", "admin");
		assertEquals(2, GradeProjectHelper.getProjectList(session).get(SEM).size());
		Student s = student(GradeProjectHelper.getStudentList(session, request("proposal", P1)), "2075001");
		String old = ConstantsManager.getInstance().getSeniorIRubric();
		// The finally block restores the previous rubric and reloads, so other tests see the
		// original constant.
		sql("UPDATE constants_t SET const_value='" + RUB + "' WHERE const_id='senior1_rubric'");
		ConstantsManager.getInstance().reloadConfiguration();
		try {
			assertEquals(RUB, GradeProjectHelper.getRubrics()[0].getID());
			// Talk for the first student is 18; examiner 1 holds 19.
			assertEquals(19f, GradeProjectHelper.getStudentGrade(s.getGrades(), RUB + "-3"), 0);
		} finally {
			sql("UPDATE constants_t SET const_value='" + old + "' WHERE const_id='senior1_rubric'");
			ConstantsManager.getInstance().reloadConfiguration();
		}
	}

	@Test
	public void coordinatorSearchesByPartOfName() {
		MockHttpSession session = login("admin", "admin");
		// A lower-case fragment matches the fifth student's stored last name, which starts with a
		// capital.
		Student[] list = AdminSearchGradesHelper.getStudentList("hadd", SEM, "");
		assertEquals(1, list.length);
		assertEquals(RUB, AdminSearchGradesHelper.getRubricByRubricItemID(session, RUB + "-2").getID());
		// Code for that student is 28; index 1 picks examiner 1 (29), while index 0 picks the
		// advisor, as the advisor search shows.
		assertEquals(29f, AdminSearchGradesHelper.getStudentGrades(list[0].getGrades(), RUB + "-2", 1), 0);
	}

	@Test
	public void advisorSearchFindsOnlyOwnStudents() {
		// f701 advises only P1, while the matched student is on P2.
		assertEquals(0, AdvisorSearchGradesHelper.getStudentList("f701", "hadd", SEM, "").length);
		Student[] list = AdvisorSearchGradesHelper.getStudentList("f704", "hadd", SEM, "1");
		assertEquals("2075005", list[0].getID());
		assertEquals(28f, AdvisorSearchGradesHelper.getStudentGrades(list[0].getGrades(), RUB + "-2", 0), 0);
	}

	@Test
	public void gradesReportListsEveryStudent() {
		assertTrue(Arrays.asList(AdminGradesReportHelper.getAllSemesters()).contains(SEM));
		Student[] list = AdminGradesReportHelper.getStudentList(SEM, "1");
		assertEquals(8, list.length);
		assertEquals("Talk", AdminGradesReportHelper.getRubricByRubricItemID(RUB + "-3").getGradeItemByID(RUB + "-3")
				.getItemName());
		// The eighth student is expected last; Talk 8 plus 1 gives examiner 1's 9.
		assertEquals(9f, grade(list[7], RUB + "-3").getExaminer1Grade(), 0);
	}

	@Test
	public void statisticsCheckByHand() {
		GradeRecord[] records = WekaManager.getInstance().getStudentsGradesByRubric(RUB);
		assertEquals(8, WekaManager.getInstance().getStudentsGrades("1", SEM).length);
		Map<String, float[]> st = AdminGradesStatsHelper.getStatistics(records);
		// The examiners' +1 and -1 cancel, so each record holds the G value.
		assertEquals(29.75f, st.get("avg")[0], 0.001); // Design: 238 / 8
		// Division by n - 1 makes this the sample deviation, unlike the assessment report.
		assertEquals(Math.sqrt(301.5 / 7), st.get("stdev")[0], 0.001); // squared deviations from 29.75: 301.5
		// Totals 92, 93, 82, 83, 71, 71, 48, 50 put two students in each of four bins; the fourth
		// bin, between the C and F groups, gets none.
		assertArrayEquals(new float[] { .25f, .25f, .25f, 0, .25f }, st.get("final grades"), 0.001f);
	}

	@Test
	public void miningPrintsTreeAndFilteredRules() {
		GradeRecord[] records = WekaManager.getInstance().getStudentsGradesByRubric(RUB);
		// NOMINAL turns scores into the Low, Mid and High bands, so branches name a band.
		String tree = WekaManager.getInstance().getJ48Results(records, WekaManager.NOMINAL, new TreeParams());
		assertTrue(tree, tree.contains("Design = High") && tree.contains("Correctly Classified Instances"));
		String numeric = WekaManager.getInstance().getJ48Results(records, WekaManager.NUMERIC, new TreeParams());
		// totals out of the rubric's 100: 92, 93, 82, 83, 71, 71, 48, 50, so two students in each of A, B, C and F
		for (String letter : new String[] { "A", "B", "C", "F" })
			assertTrue(numeric, numeric.contains(": " + letter + " (2.0)"));
		ARMParam p = new ARMParam();
		// Ten rules are requested, so an unfiltered run numbers its rules up to "10. ".
		p.setNumRules(10);
		p.setMinSupport(0.1f);
		p.setDelta(0.05f);
		p.setConfidence(0.9f);
		String all = WekaManager.getInstance().getARMResults(records, p);
		assertTrue(all, all.contains("10. "));
		// Rules are filtered by the Talk attribute; only the part after the "Filtered Rules:"
		// header is inspected.
		String one = WekaManager.getInstance().getARMResults(records, p, new String[] { "Talk" }, false);
		String filtered = one.substring(one.indexOf("Filtered Rules:"));
		// One rule per line, minus the header line itself.
		int n = filtered.split("\n").length - 1; // a rule a line, 10 before the filter
		// Between 0 and 10 exclusive: the filter kept some rules and dropped others.
		assertTrue(filtered, n > 0 && n < 10);
	}
}
