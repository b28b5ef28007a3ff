/*
 * Reads and saves the exam schedules and the slots in them, each method opening its own connection
 * from DBConnection and closing it before it returns. The current semester always comes from
 * ConstantsManager, so getCurrentSchedule, getCurrentScheduleDetails and getExaminerNumber4Grading
 * follow it. A schedule gets its ID only when it is first saved, and slots are written with
 * insert-or-update statements and then read back to learn their row ID. Most readers log a failure
 * and return an empty or partly filled result. updateSchedule(Schedule) returns the exception
 * message instead, and updateSchedule(ScheduleSlot) rethrows.
 */
package managers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import util.Proposal;
import util.Schedule;
import util.ScheduleSlot;

/**
 * The exam schedules (one a semester, ID semester + "-s-001") and their slots.
 */
public class ScheduleManager {

	private static Logger logger = Logger.getLogger(ScheduleManager.class.getName());
	/**
	 * The order of these columns matches the placeholders of the INSERT in updateSchedule and the
	 * column indexes read in querySchedules, so changing it breaks both.
	 */
	private static final String SCHEDULE_COLUMNS = "sched_id, semester, rooms, slots, is_visible";

	/**
	 * @return the schedule of the current semester; one whose ID is null if it has none yet
	 */
	public static Schedule getCurrentSchedule() {
		List<Schedule> list = querySchedules("SELECT " + SCHEDULE_COLUMNS + " FROM schedule_t WHERE semester=?",
				ConstantsManager.getInstance().getCurrentSemester());
		// No row means nothing has been saved for this semester yet; the returned object carries
		// only the semester, so that updateSchedule can derive its ID when it is saved.
		if (list.isEmpty()) {
			Schedule s = new Schedule();
			s.setSemester(ConstantsManager.getInstance().getCurrentSemester());
			return s;
		}
		return list.get(0);
	}

	/**
	 * @return the schedules of all semesters, newest first
	 */
	public static Schedule[] getAllSchedules() {
		return querySchedules("SELECT " + SCHEDULE_COLUMNS + " FROM schedule_t ORDER BY semester DESC")
				.toArray(new Schedule[0]);
	}

	/**
	 * Creates the semester's schedule (when it has no ID) or updates its size and visibility.
	 */
	public static String updateSchedule(Schedule sch) {
		// When the key already exists, the ID and semester stay as they are and only rooms, slots
		// and visibility are replaced.
		String query = "INSERT INTO schedule_t (" + SCHEDULE_COLUMNS + ") VALUES (?,?,?,?,?) "
				+ "ON DUPLICATE KEY UPDATE rooms=VALUES(rooms), slots=VALUES(slots), is_visible=VALUES(is_visible)";
		// A null ID marks a new schedule; for example, semester 2015-fa gives 2015-fa-s-001. The
		// ID is set on the caller's object, so the caller sees it afterwards.
		if (sch.getId() == null)
			sch.setId(sch.getSemester() + "-s-001");
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			stmt.setString(1, sch.getId());
			stmt.setString(2, sch.getSemester());
			stmt.setInt(3, sch.getRooms());
			stmt.setInt(4, sch.getSlots());
			stmt.setString(5, sch.getIsVisible());
			stmt.executeUpdate();
			return "Schedule " + sch.getId() + " was saved";
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
			return ex.getMessage();
		}
	}

	/**
	 * Stores one cell of a schedule, replacing what the cell held.
	 * @return the slot with its ID
	 */
	public static ScheduleSlot updateSchedule(ScheduleSlot slot) {
		// When the key already exists, the row keeps its id, schedule, time slot and room, and its
		// examiners, project and senior type are overwritten, including with nulls taken from the
		// slot.
		String query = "INSERT INTO schedule_slot_t (sched_id, time_slot_id, room_id, examiner1_id, examiner2_id, project_id, senior_type) "
				+ "VALUES (?,?,?,?,?,?,?) ON DUPLICATE KEY UPDATE examiner1_id=VALUES(examiner1_id), "
				+ "examiner2_id=VALUES(examiner2_id), project_id=VALUES(project_id), senior_type=VALUES(senior_type)";
		String query2 = "SELECT id FROM schedule_slot_t WHERE sched_id=? AND time_slot_id=? AND room_id=?";
		try (Connection conn = DBConnection.getConnection();
				PreparedStatement stmt = conn.prepareStatement(query);
				PreparedStatement stmt2 = conn.prepareStatement(query2)) {
			String[] values = { slot.getSchedId(), slot.getTimeSlotId(), slot.getRoomId(), slot.getExaminer1(),
					slot.getExaminer2(), slot.getProjectID(), slot.getSenior() };
			for (int i = 0; i < values.length; i++)
				stmt.setString(i + 1, values[i]);
			stmt.executeUpdate();
			// Only the first three values (schedule, time slot and room) are bound to the lookup.
			// The id is read back with this select, so it works both when the upsert inserted a
			// new row and when it updated an existing one.
			for (int i = 0; i < 3; i++)
				stmt2.setString(i + 1, values[i]);
			try (ResultSet rs = stmt2.executeQuery()) {
				if (rs.next())
					slot.setId(rs.getString(1));
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
			// This method rethrows the failure as an unchecked exception, so a caller cannot
			// mistake a failed save for a slot that simply has no ID.
			throw new RuntimeException(ex);
		}
		return slot;
	}

	public static Map<String, ScheduleSlot> getCurrentScheduleDetails() {
		return getScheduleDetails(ConstantsManager.getInstance().getCurrentSemester());
	}

	/**
	 * @return the slots of the semester's schedule by their key (time slot-room)
	 */
	public static Map<String, ScheduleSlot> getScheduleDetails(String semester) {
		String query = "SELECT SS.id, SS.sched_id, SS.time_slot_id, SS.room_id, SS.examiner1_id, SS.examiner2_id, "
				+ "SS.project_id, SS.senior_type FROM schedule_slot_t SS, schedule_t S "
				+ "WHERE SS.sched_id=S.sched_id AND S.semester=?";
		Map<String, ScheduleSlot> map = new HashMap<String, ScheduleSlot>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			stmt.setString(1, semester);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					ScheduleSlot ss = new ScheduleSlot();
					ss.setId(rs.getString(1));
					ss.setSchedId(rs.getString(2));
					ss.setTimeSlotId(rs.getString(3));
					ss.setRoomId(rs.getString(4));
					ss.setExaminer1(rs.getString(5));
					ss.setExaminer2(rs.getString(6));
					ss.setProjectID(rs.getString(7));
					ss.setSenior(rs.getString(8));
					// Rows that give the same key replace earlier ones in the map.
					map.put(ss.getKey(), ss);
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return map;
	}

	/**
	 * @return for every project the faculty member examines in any schedule, keyed project ID-senior type:
	 *         "1" or "2", the examiner's column
	 */
	public static Map<String, String> getExaminerNumbers(String facultyID) {
		return examinerNumbers(facultyID, null);
	}

	/**
	 * @return for every project the faculty member examines in the current schedule, keyed by project ID:
	 *         "1" or "2", the examiner's column
	 */
	public static Map<String, String> getExaminerNumber4Grading(String facultyID) {
		String schedID = getCurrentSchedule().getId();
		// Without a saved schedule, the method returns an empty map and runs no query. Passing a
		// null schedID would instead remove the schedule filter and match every schedule.
		return schedID == null ? new HashMap<String, String>() : examinerNumbers(facultyID, schedID);
	}

	private static Map<String, String> examinerNumbers(String facultyID, String schedID) {
		// The IF returns '1' when the faculty member is examiner1 and '2' otherwise. The schedule
		// ID is bound twice, so a null value turns off the sched_id condition.
		String query = "SELECT project_id, senior_type, IF(examiner1_id=?, '1', '2') FROM schedule_slot_t "
				+ "WHERE ? IN (examiner1_id, examiner2_id) AND project_id IS NOT NULL AND (? IS NULL OR sched_id=?)";
		Map<String, String> map = new HashMap<String, String>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			stmt.setString(1, facultyID);
			stmt.setString(2, facultyID);
			stmt.setString(3, schedID);
			stmt.setString(4, schedID);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					// With no schedule, the key joins the project ID and the senior type; for
					// example, p7 and 2 give p7-2. Within one schedule the key is only the project
					// ID, so a later row for the same project replaces an earlier one.
					String key = schedID == null ? rs.getString(1) + "-" + rs.getString(2) : rs.getString(1);
					map.put(key, rs.getString(3));
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return map;
	}

	/**
	 * @return the projects that appear in any schedule: all of them, or those the faculty member examines
	 */
	public static List<Proposal> getExaminedProposoals(String facultyID, boolean all) {
		if (!all)
			return ProposalManager.getAllExaminerProjects(facultyID);
		// DISTINCT is needed because one project can occupy several slots and would otherwise be
		// listed more than once.
		String query = "SELECT DISTINCT P.proposal_id, P.track, P.objectives, P.abstract, P.title, P.semester, P.tools, "
				+ "P.faculty_id, P.is_allocated, P.is_frozen FROM proposal_t P, schedule_slot_t SS "
				+ "WHERE P.proposal_id=SS.project_id ORDER BY P.semester DESC, P.proposal_id";
		List<Proposal> list = new ArrayList<Proposal>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Proposal prop = new Proposal();
					prop.setProposalID(rs.getString(1));
					prop.setTrack(rs.getString(2));
					prop.setObjectives(rs.getString(3));
					prop.setAbstract(rs.getString(4));
					prop.setTitle(rs.getString(5));
					prop.setSemester(rs.getString(6));
					prop.setTools(rs.getString(7));
					prop.setFacultyID(rs.getString(8));
					// The allocated and frozen flags are stored as text, and only their first
					// character is kept.
					prop.setAllocated(rs.getString(9).charAt(0));
					prop.setIsFrozen(rs.getString(10).charAt(0));
					list.add(prop);
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return list;
	}

	/**
	 * The values are bound as strings, in order, to the placeholders. After a failure the list
	 * holds the rows read before it.
	 */
	private static List<Schedule> querySchedules(String query, String... values) {
		List<Schedule> list = new ArrayList<Schedule>();
		try (Connection conn = DBConnection.getConnection(); PreparedStatement stmt = conn.prepareStatement(query)) {
			for (int i = 0; i < values.length; i++)
				stmt.setString(i + 1, values[i]);
			try (ResultSet rs = stmt.executeQuery()) {
				while (rs.next()) {
					Schedule s = new Schedule();
					s.setId(rs.getString(1));
					s.setSemester(rs.getString(2));
					s.setRooms(rs.getInt(3));
					s.setSlots(rs.getInt(4));
					s.setIsVisible(rs.getString(5));
					list.add(s);
				}
			}
		} catch (Exception ex) {
			logger.info("exception in running query:" + query + "-->" + ex);
		}
		return list;
	}
}
