/*
 * Holds a proposal's text fields and two flags stored as characters, where only '1' counts as set.
 * Equality and hash code depend on the proposal ID alone, so two proposals with the same ID but
 * different titles count as one in hash sets and maps, and two with null IDs are equal.
 */
package util;

/**
 * A project proposal; once students are allocated to it, it is their project. Proposals are equal when their IDs are.
 */
public class Proposal {

	/**
	 * Shared instance with every field at its default; its ID is null, so it equals any other
	 * proposal whose ID is null.
	 */
	public static final Proposal EMPTY_PROPOSAL = new Proposal();

	private String proposalID;
	private String facultyID;
	private String track;
	private String objectives;
	private String abstractText;
	private String title;
	private String semester;
	private String tools;
	/**
	 * Both flags start at '0', so a new proposal is neither allocated nor frozen until a setter
	 * stores '1'; any other character also reads as false.
	 */
	private char allocated = '0';
	private char isFrozen = '0';

	public String getProposalID() { return proposalID; }
	public void setProposalID(String proposalID) { this.proposalID = proposalID; }
	public String getFacultyID() { return facultyID; }
	public void setFacultyID(String facultyID) { this.facultyID = facultyID; }
	public String getTrack() { return track; }
	public void setTrack(String track) { this.track = track; }
	public String getObjectives() { return objectives; }
	public void setObjectives(String objectives) { this.objectives = objectives; }
	public String getAbstract() { return abstractText; }
	public void setAbstract(String abstractText) { this.abstractText = abstractText; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public String getTools() { return tools; }
	public void setTools(String tools) { this.tools = tools; }
	public boolean isAllocated() { return allocated == '1'; }
	public void setAllocated(char allocated) { this.allocated = allocated; }
	public boolean isFrozen() { return isFrozen == '1'; }
	public void setIsFrozen(char isFrozen) { this.isFrozen = isFrozen; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Proposal))
			return false;
		String id = ((Proposal) o).proposalID;
		return proposalID == null ? id == null : proposalID.equals(id);
	}

	@Override
	public int hashCode() {
		// Null IDs hash to 0, which keeps this consistent with equals treating two null IDs as
		// equal.
		return proposalID == null ? 0 : proposalID.hashCode();
	}

	@Override
	public String toString() {
		return String.format("Proposal[%s, %s, %s, faculty:%s]", proposalID, title, semester, facultyID);
	}
}
