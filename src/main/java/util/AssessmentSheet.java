/*
 * A mutable holder of a sheet's identifying fields and its ordered outcome list; addOutcome
 * appends to that list and getOutcomes returns the list itself, so a caller that changes it
 * changes the sheet.
 */
package util;

import java.util.ArrayList;
import java.util.List;

/**
 * An assessment sheet: the learning outcomes assessed for one senior type.
 */
public class AssessmentSheet {

	/**
	 * One shared instance with null fields and an empty outcome list; any outcome added to it is
	 * seen by every user.
	 */
	public static final AssessmentSheet EMPTY_SHEET = new AssessmentSheet();

	private String ID;
	private String desc;
	private String semester;
	private String seniorType;
	private List<LearningOutcome> outcomes = new ArrayList<LearningOutcome>();

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getDesc() { return desc; }
	public void setDesc(String desc) { this.desc = desc; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public String getSeniorType() { return seniorType; }
	public void setSeniorType(String seniorType) { this.seniorType = seniorType; }
	public List<LearningOutcome> getOutcomes() { return outcomes; }

	public void addOutcome(LearningOutcome outcome) {
		outcomes.add(outcome);
	}
}
