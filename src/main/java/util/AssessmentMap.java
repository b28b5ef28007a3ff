package util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps the outcomes of an assessment sheet to weighted items of a rubric.
 */
public class AssessmentMap {

	private String mappingID;
	private String mappingDesc;
	private AssessmentSheet assessmentSheet;
	private Rubric rubric;
	private Map<String, List<AssessMapEntry>> mapping = new LinkedHashMap<String, List<AssessMapEntry>>();

	public String getMappingID() { return mappingID; }
	public void setMappingID(String mappingID) { this.mappingID = mappingID; }
	public String getMappingDesc() { return mappingDesc; }
	public void setMappingDesc(String mappingDesc) { this.mappingDesc = mappingDesc; }
	public AssessmentSheet getAssessmentSheet() { return assessmentSheet; }
	public void setAssessmentSheet(AssessmentSheet assessmentSheet) { this.assessmentSheet = assessmentSheet; }
	public Rubric getRubric() { return rubric; }
	public void setRubric(Rubric rubric) { this.rubric = rubric; }

	/** maps the outcome to one more rubric item with the given weight */
	public void mapOutcome(String outcomeID, String rubItemID, double weight) {
		List<AssessMapEntry> entries = mapping.get(outcomeID);
		if (entries == null) {
			entries = new ArrayList<AssessMapEntry>();
			mapping.put(outcomeID, entries);
		}
		AssessMapEntry entry = new AssessMapEntry();
		entry.setRubItemId(rubItemID);
		entry.setWeight(weight);
		entries.add(entry);
	}

	/** @return the IDs of the mapped outcomes */
	public Iterator<String> getMappedOutcomes() {
		return mapping.keySet().iterator();
	}

	/** @return the rubric items of the outcome, or null when it is not mapped */
	public List<AssessMapEntry> getMappedItems(String outcomeID) {
		return mapping.get(outcomeID);
	}

	/** @return all the outcomes of the sheet */
	public LearningOutcome[] getOutcomes() {
		if (assessmentSheet == null)
			return new LearningOutcome[0];
		return assessmentSheet.getOutcomes().toArray(new LearningOutcome[0]);
	}
}
