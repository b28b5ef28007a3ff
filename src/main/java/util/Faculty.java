/*
 * A mutable bean for one faculty member, filled column by column by AccountManager's faculty
 * queries and kept in the session at login. A new Faculty has every field null, which is what
 * AccountManager returns when no row has the requested ID.
 */
package util;

/**
 * A faculty member (advisor and/or examiner).
 */
public class Faculty {

	private String ID;
	private String firstName;
	private String lastName;
	private String email;
	private String track;
	/**
	 * Filled from faculty_t's affiliation column and written by updateAccount and insert_faculty.
	 */
	private String affiliaiton;

	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getTrack() { return track; }
	public void setTrack(String track) { this.track = track; }
	public String getAffiliaiton() { return affiliaiton; }
	public void setAffiliaiton(String affiliaiton) { this.affiliaiton = affiliaiton; }

	@Override
	public String toString() {
		return String.format("Faculty[%s, %s %s, %s, %s, %s]", ID, firstName, lastName, email, track, affiliaiton);
	}
}
