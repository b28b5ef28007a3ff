package util;

/**
 * One line of the assessment report: an outcome, its rubric items, and the students' weighted average and deviation.
 */
public class AssessmentReportEntry {

	private String outcome;
	private String[] rubricItems;
	private float avg;
	private float std;

	public String getOutcome() { return outcome; }
	public void setOutcome(String outcome) { this.outcome = outcome; }
	public String[] getRubricItems() { return rubricItems; }
	public void setRubricItems(String[] rubricItems) { this.rubricItems = rubricItems; }
	public float getAvg() { return avg; }
	public void setAvg(float avg) { this.avg = avg; }
	public float getStd() { return std; }
	public void setStd(float std) { this.std = std; }
}
