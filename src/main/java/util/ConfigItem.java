package util;

import java.util.Date;

/**
 * The semester settings (constants): semesters, rubrics, due dates and assessment mappings.
 */
public class ConfigItem {

	/**
	 * Semester strings read like 2015-sp or 2015-fa; getSenior2Semester depends on that form.
	 */
	private String currSemester;
	private String proposalSemester;
	private String senior1_rubric;
	private String senior2_rubric;
	private Date deliverableDueDate;
	private Date seniorDate;
	private Date gradesDueDate;
	private String assessmentMap1;
	private String assessmentMap2;

	public String getCurrSemester() { return currSemester; }
	public void setCurrSemester(String currSemester) { this.currSemester = currSemester; }
	public String getProposalSemester() { return proposalSemester; }
	public void setProposalSemester(String proposalSemester) { this.proposalSemester = proposalSemester; }
	public String getSenior1_rubric() { return senior1_rubric; }
	public void setSenior1_rubric(String senior1_rubric) { this.senior1_rubric = senior1_rubric; }
	public String getSenior2_rubric() { return senior2_rubric; }
	public void setSenior2_rubric(String senior2_rubric) { this.senior2_rubric = senior2_rubric; }
	public Date getDeliverableDueDate() { return deliverableDueDate; }
	public void setDeliverableDueDate(Date deliverableDueDate) { this.deliverableDueDate = deliverableDueDate; }
	public Date getSeniorDate() { return seniorDate; }
	public void setSeniorDate(Date seniorDate) { this.seniorDate = seniorDate; }
	public Date getGradesDueDate() { return gradesDueDate; }
	public void setGradesDueDate(Date gradesDueDate) { this.gradesDueDate = gradesDueDate; }
	public String getAssessmentMap1() { return assessmentMap1; }
	public void setAssessmentMap1(String assessmentMap1) { this.assessmentMap1 = assessmentMap1; }
	public String getAssessmentMap2() { return assessmentMap2; }
	public void setAssessmentMap2(String assessmentMap2) { this.assessmentMap2 = assessmentMap2; }

	/** @return the semester before the current one: its projects are in Senior II now */
	public String getSenior2Semester() {
		// Example: a current semester of 2016-sp yields 2015-fa, and 2015-fa yields 2015-sp; a
		// null semester, or one without a dash, comes back unchanged.
		return GenUtil.calculateSenior2Semester(currSemester);
	}
}
