package util;

import java.util.Map;
import java.util.TreeMap;

import managers.RubricManager;

/**
 * The grades of one student by rubric item, as used for statistics and mining.
 */
public class GradeRecord {

	private String studentID;
	/**
	 * The TreeMap keeps items sorted by ID, so getRubricItems and toVector share one order; it is
	 * string order, so "1-10" precedes "1-2".
	 */
	private Map<String, Float> grades = new TreeMap<String, Float>();
	private Rubric rubric;

	public GradeRecord(String studentID) {
		this.studentID = studentID;
	}

	public String getStudentID() { return studentID; }

	public void addGrade(String rubricItemID, float grade) {
		grades.put(rubricItemID, grade);
	}

	public String[] getRubricItems() {
		return grades.keySet().toArray(new String[0]);
	}

	public float getGradeByRubricItemID(String rubricItemID) {
		Float g = grades.get(rubricItemID);
		// An item without a grade counts as 0.
		return g == null ? 0 : g;
	}

	public float getTotal() {
		float total = 0;
		for (float g : grades.values())
			total += g;
		return total;
	}

	/** @return the rubric that the graded items belong to */
	public Rubric getRubric() {
		if (rubric == null)
			rubric = RubricManager.getRubricByRubricItemID(getRubricItems()[0]);
		return rubric;
	}

	/** @return the item grades in item order, then the total */
	public float[] toVector() {
		float[] vec = new float[grades.size() + 1];
		int i = 0;
		for (float g : grades.values())
			vec[i++] = g;
		vec[i] = getTotal();
		return vec;
	}

	/** @return A to F: the total relative to the rubric's maximum grade (90%, 80%, 70%, 60%) */
	public char getFinalLetterGrade() {
		// The ratio is truncated to tenths: 89.9 of 100 gives 8 and 'B'.
		int g = (int) ((getTotal() / getRubric().getMaxGrade()) * 10);
		if (g >= 9)
			return 'A';
		if (g >= 8)
			return 'B';
		if (g >= 7)
			return 'C';
		if (g >= 6)
			return 'D';
		return 'F';
	}

	@Override
	public String toString() {
		return studentID + ":" + grades;
	}
}
