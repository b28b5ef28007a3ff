/*
 * Checks assessment sheets, outcome-to-rubric mappings and the weighted assessment report through
 * AssessmentHelper and AssessmentReportHelper. storeSheet builds a sheet in the session as the
 * sheet page does, inserts it, clears the session state and finds the stored copy by description
 * to learn its generated ID; storeMapping maps that sheet's outcomes onto rubric 0 and finds the
 * mapping ID the same way. Removal order matters: a sheet with a mapping cannot be removed, nor
 * can a mapping named in the semester constants, so cleanup drops the mapping first. Lookups
 * return the first row whose description matches, so each test uses its own description.
 */
package ralridex;

import static org.junit.Assert.*;

import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

import managers.ConstantsManager;
import util.AssessmentMap;
import util.AssessmentReportEntry;
import util.AssessmentSheet;
import util.LearningOutcome;
import util.Rubric;

public class AssessmentTest extends DbTest {

	/** builds a sheet in the session as assessment_sheets.jsp does, stores it and returns it as stored */
	static AssessmentSheet storeSheet(MockHttpSession session, String desc, String... outcomes) {
		// Senior type 1 is required: the report test grades senior type 1 rows and expects them to
		// match this sheet.
		AssessmentSheet sheet = new AssessmentSheet();
		sheet.setDesc(desc);
		sheet.setSeniorType("1");
		// The sheet must be in the session before outcomes are added, since they are added through
		// getCurrAssessmentSheet rather than to the local object.
		AssessmentHelper.setSheet(session, sheet);
		for (String name : outcomes) {
			// The session counter numbers the outcomes; it is advanced after each one so IDs stay
			// consecutive, and the stored IDs come back as sheetID-n (third outcome: sheetID-3).
			int n = AssessmentHelper.getOutcomeCounter(session);
			LearningOutcome o = new LearningOutcome();
			o.setId(String.valueOf(n));
			o.setName(name);
			o.setDesc(name + " h9");
			AssessmentHelper.getCurrAssessmentSheet(session).addOutcome(o);
			AssessmentHelper.setOutcomeCounter(session, n + 1);
		}
		assertEquals("Record was Inserted successfully", AssessmentHelper.insertAssessment(sheet));
		// The session sheet is dropped and the cached list reset so getSheets reloads and includes
		// the row just inserted.
		AssessmentHelper.removeSheet(session);
		AssessmentHelper.resetSheetList(session);
		for (AssessmentSheet s : AssessmentHelper.getSheets(session))
			if (desc.equals(s.getDesc()))
				return AssessmentHelper.getSheetByID(session, s.getID());
		// Reached only when no stored sheet has this description, meaning the insert did not
		// persist it.
		throw new AssertionError("sheet not stored: " + desc);
	}

	/** maps the first two outcomes to the Senior I rubric as assessment_mappings.jsp does */
	static String storeMapping(AssessmentSheet sheet, String desc) {
		Rubric r = AssessmentHelper.getRubric(0);
		AssessmentMap map = new AssessmentMap();
		map.setMappingDesc(desc);
		map.setAssessmentSheet(sheet);
		map.setRubric(r);
		// The first outcome goes wholly to item 1-1; the second is split 0.4 and 0.6 between 1-1
		// and 1-2; the third stays unmapped and so is absent from the report.
		map.mapOutcome(sheet.getOutcomes().get(0).getId(), "1-1", 1.0);
		map.mapOutcome(sheet.getOutcomes().get(1).getId(), "1-1", 0.4);
		map.mapOutcome(sheet.getOutcomes().get(1).getId(), "1-2", 0.6);
		assertEquals("Record was Inserted successfully", AssessmentHelper.insertOutcomeMapping(map));
		for (AssessmentMap m : AssessmentHelper.getMappingDetails())
			if (desc.equals(m.getMappingDesc()))
				return m.getMappingID();
		throw new AssertionError("mapping not stored: " + desc);
	}

	/**
	 * Returns null when no stored mapping has the ID, which is how removal is confirmed.
	 */
	static AssessmentMap mapping(String id) {
		for (AssessmentMap m : AssessmentHelper.getMappingDetails())
			if (m.getMappingID().equals(id))
				return m;
		return null;
	}

	@Test
	public void sheetIsBuiltInTheSessionStoredListedAndRemoved() {
		MockHttpSession session = login("admin", "admin");
		AssessmentSheet s = storeSheet(session, "sheet a h9", "Design", "Teamwork", "Ethics");
		// storeSheet removed the session sheet, so nothing is current afterwards.
		assertNull(AssessmentHelper.getCurrAssessmentSheet(session));
		assertEquals("1", s.getSeniorType());
		assertEquals(3, s.getOutcomes().size());
		assertEquals(s.getID() + "-3", s.getOutcomes().get(2).getId());
		assertEquals("Ethics", s.getOutcomes().get(2).getName());

		assertEquals("Record was Removed successfully", AssessmentHelper.removeAssessSheet(s.getID()));
		AssessmentHelper.resetSheetList(session);
		// A missing ID returns the shared EMPTY_SHEET instance, hence assertSame rather than a
		// null check.
		assertSame(AssessmentSheet.EMPTY_SHEET, AssessmentHelper.getSheetByID(session, s.getID()));
	}

	@Test
	public void mappingIsStoredWithWeightsAndGuardsItsSheetAndTheCurrentMapping() throws Exception {
		MockHttpSession session = login("admin", "admin");
		AssessmentSheet s = storeSheet(session, "sheet b h9", "Design", "Teamwork", "Ethics");
		String id = storeMapping(s, "map b h9");
		AssessmentMap m = mapping(id);
		assertEquals(s.getID(), m.getAssessmentSheet().getID());
		assertEquals("1", m.getRubric().getID());
		assertEquals(1, m.getMappedItems(s.getOutcomes().get(0).getId()).size());
		// Items keep the order they were mapped in, so index 1 of the second outcome is the 0.6
		// share on 1-2.
		assertEquals(0.6, m.getMappedItems(s.getOutcomes().get(1).getId()).get(1).getWeight(), 1e-9);
		assertNull(m.getMappedItems(s.getOutcomes().get(2).getId()));

		assertEquals("Assessment cannot be removed because it has mapped outcomes!",
				AssessmentHelper.removeAssessSheet(s.getID()));

		// a current mapping (set in the semester setup) cannot be removed
		sql("UPDATE constants_t SET const_value='" + id + "' WHERE const_id='assessment map1'");
		try {
			ConstantsManager.getInstance().reloadConfiguration();
			assertEquals(id, AssessmentHelper.getSemesterMap(1).getMappingID());
			assertEquals("Mapping cannot be removed because it has mapped outcomes!",
					AssessmentHelper.removeAssessMapping(id));
		} finally {
			sql("UPDATE constants_t SET const_value=NULL WHERE const_id='assessment map1'");
			ConstantsManager.getInstance().reloadConfiguration();
		}
		assertEquals("Record was Removed successfully", AssessmentHelper.removeAssessMapping(id));
		assertNull(mapping(id));
		assertEquals("Record was Removed successfully", AssessmentHelper.removeAssessSheet(s.getID()));
	}

	@Test
	public void reportGivesTheWeightedAverageOfTheMappedOutcomes() throws Exception {
		MockHttpSession session = login("admin", "admin");
		AssessmentSheet s = storeSheet(session, "sheet c h9", "Design", "Teamwork", "Ethics");
		String id = storeMapping(s, "map c h9");
		// Each item is out of 50; the item score is the mean of the two examiner grades over 50,
		// e.g. (40 + 30) / 2 / 50 = 0.7.
		sql("CALL insert_faculty('f901', 'Fa', 'H9', 'CS', 'Dept', 'f901@example.edu')",
				"CALL insert_student('2095001', 'A', 'H9', 'CS', 'a@example.edu')",
				"CALL insert_student('2095002', 'B', 'H9', 'CS', 'b@example.edu')",
				"SELECT insert_proposal2('f901', 'o', 'a', 'CS', 'Project h9', 't', '2009-h9') INTO @p",
				"UPDATE proposal_t SET is_allocated='1' WHERE proposal_id=@p",
				"UPDATE student_t SET project_id=@p WHERE student_id IN ('2095001', '2095002')",
				"INSERT IGNORE INTO grades_t (student_id, rubric_item_id, senior_type, semester, examiner1_grade, examiner2_grade)"
						+ " VALUES ('2095001', '1-1', '1', '2009-h9', 40, 30), ('2095001', '1-2', '1', '2009-h9', 50, 40),"
						+ " ('2095002', '1-1', '1', '2009-h9', 20, 30), ('2095002', '1-2', '1', '2009-h9', 30, 30)");
		assertTrue(java.util.Arrays.asList(AssessmentReportHelper.getSemesters()).contains("2009-h9"));
		boolean offered = false;
		for (AssessmentMap m : AssessmentReportHelper.getMapping("2009-h9"))
			offered |= m.getMappingID().equals(id);
		assertTrue(offered);

		Map<String, AssessmentReportEntry> report = AssessmentReportHelper.getAssessmentReport(id, "2009-h9");
		// Ethics has no mapped rubric items, so only two outcomes appear.
		assertEquals(2, report.size());
		// Design: 1-1 only: (35/50 + 25/50) / 2
		assertEquals(0.6, report.get("Design h9").getAvg(), 1e-5);
		// Teamwork: 0.4 * 1-1 + 0.6 * 1-2: (0.28 + 0.54 + 0.2 + 0.36) / 2
		assertEquals(0.69, report.get("Teamwork h9").getAvg(), 1e-5);
		// standard deviations of the students' scores: Design 0.7 and 0.5, Teamwork 0.82 and 0.56
		assertEquals(0.1, report.get("Design h9").getStd(), 1e-5);
		// The Teamwork scores are 0.13 either side of 0.69, again giving 0.13 with division by n.
		assertEquals(0.13, report.get("Teamwork h9").getStd(), 1e-5);
		String[] items = report.get("Teamwork h9").getRubricItems();
		// Sorted because the order in which rubric item names come back is not fixed.
		java.util.Arrays.sort(items);
		assertArrayEquals(new String[] { "Presentation", "Report" }, items);
		// a semester without grades of the sheet's senior type gives an empty report, no exception
		assertTrue(AssessmentReportHelper.getAssessmentReport(id, "2008-h9").isEmpty());
	}
}
