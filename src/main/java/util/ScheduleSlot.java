/*
 * Holds one exam assignment in a schedule: the schedule it belongs to, its time slot and room, two
 * examiner IDs, the project and the senior value. getKey joins time slot and room so a cell can be
 * found by its position in the grid, and toString prints that key next to the schedule ID.
 */
package util;

/**
 * One cell of a schedule: a time slot in a room, with two examiners and the project examined.
 */
public class ScheduleSlot {

	private String id;
	private String schedId;
	private String timeSlotId;
	private String roomId;
	private String examiner1;
	private String examiner2;
	private String projectID;
	private String senior;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getSchedId() { return schedId; }
	public void setSchedId(String schedId) { this.schedId = schedId; }
	public String getTimeSlotId() { return timeSlotId; }
	public void setTimeSlotId(String timeSlotId) { this.timeSlotId = timeSlotId; }
	public String getRoomId() { return roomId; }
	public void setRoomId(String roomId) { this.roomId = roomId; }
	public String getExaminer1() { return examiner1; }
	public void setExaminer1(String examiner1) { this.examiner1 = examiner1; }
	public String getExaminer2() { return examiner2; }
	public void setExaminer2(String examiner2) { this.examiner2 = examiner2; }
	public String getProjectID() { return projectID; }
	public void setProjectID(String projectID) { this.projectID = projectID; }
	public String getSenior() { return senior; }
	public void setSenior(String senior) { this.senior = senior; }

	/** @return the cell's key in a schedule: time slot and room */
	public String getKey() {
		// Time slot "3" and room "2" give the key "3-2"; a null part is printed as "null", so a
		// slot with neither set gets "null-null".
		return timeSlotId + "-" + roomId;
	}

	@Override
	public String toString() {
		return String.format("Slot[%s, %s, %s, ex1:%s, ex2:%s, project:%s, senior:%s]", schedId, getKey(), id,
				examiner1, examiner2, projectID, senior);
	}
}
