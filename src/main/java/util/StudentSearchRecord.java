package util;

/**
 * One row of a student search: the student, the project and its advisor.
 */
public class StudentSearchRecord {

	private Student student;
	private Proposal proposal;
	private Faculty faculty;

	public Student getStudent() { return student; }
	public void setStudent(Student student) { this.student = student; }
	public Proposal getProposal() { return proposal; }
	public void setProposal(Proposal proposal) { this.proposal = proposal; }
	public Faculty getFaculty() { return faculty; }
	public void setFaculty(Faculty faculty) { this.faculty = faculty; }
}
