/*
 * Serves schedule pages. Any logged-in user passes the gate. getSchedule returns the current
 * schedule and caches it in the session only when its ID starts with the current semester. The
 * remaining methods pass through to ScheduleManager or fill null fields of a slot with empty
 * strings.
 */
package ralridex;

import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.Schedule;
import util.ScheduleSlot;

public class ViewScheduleHelper {
	 public static final String VIEW_SCHEDULE_TAG = "view-current-semester-schedule.";
	 public static final String SCHEDULE_SLOTS_TAG = "visible-schedule-slots";
	 
	
	public static boolean checkRole(HttpSession session, HttpServletResponse response) {
		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else 
				return true;
					
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public static Schedule getSchedule(HttpSession session) {
		
		  // active schedule in memory
		Schedule s = (Schedule) session.getAttribute(VIEW_SCHEDULE_TAG);
		// The current semester is read on every call, even when a cached schedule is returned.
		String curr_semester = ConstantsManager.getInstance().getCurrentSemester();
		
		// A schedule whose ID is null or starts with another semester is returned but not stored,
		// so each later call queries ScheduleManager again.
		if (s == null) {
			// get it from db, only current sem schedule
			 s = ScheduleManager.getCurrentSchedule();
			 
			 //only active sem schedule can be cached.
			if(s.getId() != null && s.getId().startsWith(curr_semester))
				session.setAttribute(VIEW_SCHEDULE_TAG, s);	 
		}
		
		return s;
		
	}
	/**
	 * Returns ScheduleManager's slot map for the semester unchanged, whether it is null, empty or
	 * filled.
	 */
	public static Map<String, ScheduleSlot> getScheduleSlots(String semester) {
		 Map<String, ScheduleSlot>  slots = ScheduleManager.getScheduleDetails(semester);
		 if (slots != null && !slots.isEmpty()) {
		}
			 
		return slots;
		
	}
	/**
	 * Replaces null examiners, project ID and senior values with "" in the passed slot itself.
	 * Nothing is saved or returned.
	 */
	public static void setScheduleSlot(ScheduleSlot ss) {
		if (ss.getExaminer1() == null)
			ss.setExaminer1("");
		if (ss.getExaminer2() == null)
			ss.setExaminer2("");
		if (ss.getProjectID() == null)
			ss.setProjectID("");
		if (ss.getSenior() == null)
			ss.setSenior("");
		
		
	}
	
	public static Schedule[] getPrevSchedules() {
		 return ScheduleManager.getAllSchedules();
	}
	
		
}
