/*
 * Supports the coordinator's setup page: select boxes for rubrics, assessment maps and semesters,
 * and handlers that apply the submitted configuration, freeze or unfreeze a semester's proposals,
 * and save the exam schedule's size. The select names it renders (r1_id, r2_id, map_id_1,
 * map_id_2, semester) are the request parameters its handlers read back. Configuration changes go
 * through ConstantsManager and schedule changes through ScheduleManager, and each handler returns
 * a status message for the page.
 */
package ralridex;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.AssessmentManager;
import managers.ConstantsManager;
import managers.ProposalManager;
import managers.RubricManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.AssessmentMap;
import util.ConfigItem;
import util.GenUtil;
import util.Rubric;
import util.Schedule;

public class AdminSetupHelper {

    public static final String CURR_SCHEDULE_TAG = "current-schedule-tag-str";

    /**
     * True only for a logged-in coordinator; otherwise it redirects to login or the error page and
     * returns false, and an exception from sendRedirect is printed and also gives false.
     */
    public static boolean checkRole(HttpSession session, HttpServletResponse response) {
        try {
            if (!SessionManager.isLoggedIn(session)) {
                response.sendRedirect("./login.jsp");
                return false;
            }
            if (SessionManager.isCoordinator(session)) {
                return true;
            }
            response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * rubIndex 2 selects the configured Senior II rubric and any other value Senior I. The select
     * is named r<rubIndex>_id, so 1 and 2 give the r1_id and r2_id that handleUpdate reads. With
     * no rubric configured a blank option is preselected; with no rubrics at all it returns an
     * empty string.
     */
    public static String getRubricOptions(int rubIndex) {
        String rid = ConstantsManager.getInstance().getSeniorIRubric();
        if (rubIndex == 2) {
            rid = ConstantsManager.getInstance().getSeniorIIRubric();
        }
        StringBuffer sb = new StringBuffer(10240);
        List<Rubric> rubrics = RubricManager.getRubrics();
        if (rubrics.isEmpty()) {
            return "";
        }
        sb.append(String.format("<Select Required name='r%s_id'>", rubIndex));
        if (rid == null) {
            sb.append("<option SELECTED></option>");
        }
        for (Rubric r : rubrics) {
            if (rid != null && r.getID().equals(rid)) {
                sb.append(String.format("<option SELECTED value='%s'>", r.getID()))
                        .append(r.getDesc())
                        .append("</option>");
            } else {
                sb.append(String.format("<option value='%s'>", r.getID()))
                        .append(r.getDesc())
                        .append("</option>");
            }
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Follows getRubricOptions for assessment maps: id 2 reads the second configured map and any
     * other id the first, and the select is named map_id_<id>.
     */
    public static String getAssessmentMapOptions(int id) {
        String sid = ConstantsManager.getInstance().getAssessmentMap1();
        if (id == 2) {
            sid = ConstantsManager.getInstance().getAssessmentMap2();
        }
        StringBuffer sb = new StringBuffer(10240);
        AssessmentMap[] maps = AssessmentManager.getManager().getAllMappings();
        if (maps.length == 0) {
            return "";
        }
        sb.append("<Select Required name='map_id_").append(id).append("'>");
        if (sid == null) {
            sb.append("<option SELECTED></option>");
        }
        for (AssessmentMap r : maps) {
            if (sid != null && r.getMappingID().equals(sid)) {
                sb.append(String.format("<option SELECTED value='%s'>", r.getMappingID()))
                        .append(r.getMappingDesc())
                        .append("</option>");
            } else {
                sb.append(String.format("<option value='%s'>", r.getMappingID()))
                        .append(r.getMappingDesc())
                        .append("</option>");
            }
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Lists admin proposal semesters under the name semester, which handleFreeze reads; the blank
     * first option leaves nothing chosen, and no semesters yields an empty string.
     */
    public static String getSemestersOptions() {
        StringBuffer sb = new StringBuffer(10240);
        String[] semesters = ProposalManager.getProposalSemesters4Admin();
        if (semesters.length == 0) {
            return "";
        }
        sb.append("<Select Required name='semester'>");
        sb.append("<option></option>");
        for (String s : semesters) {
            sb.append(String.format("<option value='%s'>%s</option>", s, s));
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Copies every setup field into one ConfigItem, so a field missing from the request is passed
     * on as null; the three dates are parsed by GenUtil.string2Date.
     */
    public static String handleUpdate(HttpServletRequest req) {

        ConfigItem item = new ConfigItem();
        item.setCurrSemester(req.getParameter("curr_semester"));
        item.setProposalSemester(req.getParameter("p_semester"));

        item.setSenior1_rubric(req.getParameter("r1_id"));
        item.setSenior2_rubric(req.getParameter("r2_id"));

        item.setDeliverableDueDate(GenUtil.string2Date(req.getParameter("deliv_date")));
        item.setSeniorDate(GenUtil.string2Date(req.getParameter("senior_date")));
        item.setGradesDueDate(GenUtil.string2Date(req.getParameter("grades_date")));

        item.setAssessmentMap1(req.getParameter("map_id_1"));
        item.setAssessmentMap2(req.getParameter("map_id_2"));

        // The item is applied first and the configuration reloaded second.
        ConstantsManager.getInstance().reconfigure(item);
        ConstantsManager.getInstance().reloadConfiguration();
        return "record was updated and reloaderd successfully";
    }

    /**
     * Acts only on the action Freeze or Unfreeze and returns "" for none or any other action; a
     * missing semester gives a message, otherwise ProposalManager's result is returned as is.
     */
    public static String handleFreeze(HttpServletRequest req) {
        String action = req.getParameter("action");
        if (action == null) {
            return "";
        }
        boolean isFreeze = true;
        if (action.equals("Freeze")) {
            isFreeze = true;
        } else if (action.equals("Unfreeze")) {
            isFreeze = false;
        } else {
            return "";
        }
        String semester = req.getParameter("semester");
        if (semester == null) {
            return " no semester was selected..";
        }

        return ProposalManager.setFrozenBySemester(semester, isFreeze);
    }

    /**
     * Reads the schedule from ScheduleManager on each call, with no session caching.
     */
    public static Schedule getCurrentSchedule(HttpSession session) {
        return ScheduleManager.getCurrentSchedule();
    }

    /**
     * An id of N/A, or none, leaves the Schedule without an id. rooms and slots fall back to 1
     * through GenUtil.parseInt, and the semester is always the current one rather than a request
     * field.
     */
    public static String handleUpdateSchedule(HttpServletRequest req) {
        String semester = ConstantsManager.getInstance().getCurrentSemester();
        Schedule sch = new Schedule();
        String id = req.getParameter("id");
        if (id != null && !id.equals("N/A")) {
            sch.setId(id);
        }
        sch.setRooms(GenUtil.parseInt(req.getParameter("rooms"), 1));
        sch.setSlots(GenUtil.parseInt(req.getParameter("slots"), 1));
        sch.setIsVisible(req.getParameter("isVisible"));
        sch.setSemester(semester);
        System.out.println("new sch:" + sch);
        ScheduleManager.updateSchedule(sch);
        return "record was updated and reloaderd successfully";
    }

    /**
     * Same as handleUpdateSchedule except that no id is ever set, so ScheduleManager receives a
     * schedule without one.
     */
    public static String handleCreateSchedule(HttpServletRequest req) {
        String semester = ConstantsManager.getInstance().getCurrentSemester();
        Schedule sch = new Schedule();
        sch.setRooms(GenUtil.parseInt(req.getParameter("rooms"), 1));
        sch.setSlots(GenUtil.parseInt(req.getParameter("slots"), 1));
        sch.setIsVisible(req.getParameter("isVisible"));
        sch.setSemester(semester);
        System.out.println("new sch:" + sch);
        ScheduleManager.updateSchedule(sch);
        return "record was created and reloaderd successfully";
    }

}
