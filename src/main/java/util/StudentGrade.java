/*
 * Holds one grade record that links a student to a rubric item, with its semester and senior type,
 * and keeps three separate float scores for the advisor and the two examiners. No combined score
 * is computed here; toString shows the three side by side.
 */
package util;

/**
 * The grades of one student on one rubric item: by the advisor and by the two examiners.
 */
public class StudentGrade {

	private String gradeID;
	private String studentID;
	private String rubricItemID;
	private String seniorType;
	private String semester;
	/**
	 * The scores default to 0.0 when never set, so an ungraded entry reads the same as a grade of
	 * zero.
	 */
	private float advisorGrade;
	private float examiner1Grade;
	private float examiner2Grade;

	public String getGradeID() { return gradeID; }
	public void setGradeID(String gradeID) { this.gradeID = gradeID; }
	public String getStudentID() { return studentID; }
	public void setStudentID(String studentID) { this.studentID = studentID; }
	public String getRubricItemID() { return rubricItemID; }
	public void setRubricItemID(String rubricItemID) { this.rubricItemID = rubricItemID; }
	public String getSeniorType() { return seniorType; }
	public void setSeniorType(String seniorType) { this.seniorType = seniorType; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public float getAdvisorGrade() { return advisorGrade; }
	public void setAdvisorGrade(float advisorGrade) { this.advisorGrade = advisorGrade; }
	public float getExaminer1Grade() { return examiner1Grade; }
	public void setExaminer1Grade(float examiner1Grade) { this.examiner1Grade = examiner1Grade; }
	public float getExaminer2Grade() { return examiner2Grade; }
	public void setExaminer2Grade(float examiner2Grade) { this.examiner2Grade = examiner2Grade; }

	@Override
	public String toString() {
		// Scores print with two decimals split by slashes, so 7.5, 8 and 9.25 become
		// 7.50/8.00/9.25; the default locale picks the decimal separator.
		return String.format("Grade[%s, student:%s, item:%s, senior:%s, %s, %.2f/%.2f/%.2f]", gradeID, studentID,
				rubricItemID, seniorType, semester, advisorGrade, examiner1Grade, examiner2Grade);
	}
}
