/*
 * Holds a semester's exam schedule: room and slot counts plus a visibility flag kept as the string
 * "1" or "0".
 */
package util;

/**
 * The exam schedule of a semester: a grid of rooms by time slots. IDs read like 2015-sp-s-001.
 */
public class Schedule {

	private String id;
	private String semester;
	private int rooms;
	private int slots;
	private String isVisible = "0";

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getSemester() { return semester; }
	public void setSemester(String semester) { this.semester = semester; }
	public int getRooms() { return rooms; }
	public void setRooms(int rooms) { this.rooms = rooms; }
	public int getSlots() { return slots; }
	public void setSlots(int slots) { this.slots = slots; }
	public String getIsVisible() { return isVisible; }
	/**
	 * Any value other than exactly "1", including null or "true", is stored as "0", so the flag
	 * never holds a third value.
	 */
	public void setIsVisible(String isVisible) { this.isVisible = "1".equals(isVisible) ? "1" : "0"; }
	public boolean isVisible() { return "1".equals(isVisible); }

	@Override
	public String toString() {
		return String.format("Schedule[%s, %s, rooms:%d, slots:%d, visible:%s]", id, semester, rooms, slots, isVisible);
	}
}
