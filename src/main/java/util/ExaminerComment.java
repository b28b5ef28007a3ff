package util;

/**
 * The comment of an advisor or examiner on a project for one senior type.
 */
public class ExaminerComment {

	private String projectID;
	private String examinerID;
	private String seniorType;
	private String comment;

	public String getProjectID() { return projectID; }
	public void setProjectID(String projectID) { this.projectID = projectID; }
	public String getExaminerID() { return examinerID; }
	public void setExaminerID(String examinerID) { this.examinerID = examinerID; }
	public String getSeniorType() { return seniorType; }
	public void setSeniorType(String seniorType) { this.seniorType = seniorType; }
	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }

	/** @return the key the comment is cached under in the session */
	public String getKey() {
		return "comment-" + projectID + "-" + examinerID + "-" + seniorType;
	}

	@Override
	public String toString() {
		return String.format("Comment[%s, %s, %s: %s]", projectID, examinerID, seniorType, comment);
	}
}
