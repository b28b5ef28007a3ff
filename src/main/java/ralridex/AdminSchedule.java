/*
 * Serves the coordinator's exam schedule page: it renders a rooms-by-slots grid of HTML select
 * boxes and turns a submitted grid back into ScheduleSlot records. The schedule, faculty IDs,
 * schedulable proposals and slot assignments are each cached in the HttpSession under the tag
 * constants and loaded from the managers on first use. handleView names each cell's fields
 * faculty1-, faculty2-, proj- and senior- followed by the zero-based "slot-room" id, and
 * handleSave and handleCheck read those same names back from the request. handleSave runs
 * handleCheck's conflict rules before writing each cell through ScheduleManager.
 */
package ralridex;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.AccountManager;
import managers.ConstantsManager;
import managers.ProposalManager;
import managers.ScheduleManager;
import managers.SessionManager;

import util.Faculty;
import util.Proposal;
import util.Schedule;
import util.ScheduleSlot;

public class AdminSchedule {

    /**
     * Session keys for the cached schedule, slot map, faculty ID array and proposal array; each
     * getter below fills its key on first use and reuses it for the rest of the session.
     */
    public static final String SCHEDULE_TAG = "current-semester-schedule.";
    public static final String SCHEDULE_SLOTS_TAG = "admin-schedule_slots";
    public static final String ALL_FACULTY_TAG = "all_faculty_for_schedule.";
    public static final String ALL_PROJECTS_TAG = "all_current_projects_for_schedule.";

    /**
     * Returns true only for a logged-in coordinator. Otherwise it redirects, to login when not
     * logged in or to the error page when the role is wrong, and returns false, so the caller
     * should stop writing the page; an exception from sendRedirect is printed and also yields
     * false.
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
     * Returns the session copy when present; otherwise it fetches the current schedule and stores
     * it only if its id begins with the current semester, so a schedule with no id or from another
     * semester is fetched again on every call.
     */
    public static Schedule getSchedule(HttpSession session) {
        Schedule s = (Schedule) session.getAttribute(SCHEDULE_TAG);
        String curr_semester = ConstantsManager.getInstance().getCurrentSemester();
        if (s == null) {
            s = ScheduleManager.getCurrentSchedule();
            if (s.getId() != null && s.getId().startsWith(curr_semester)) {
                session.setAttribute(SCHEDULE_TAG, s);
            }
        }
        return s;
    }

    /**
     * Caches only the faculty IDs, in the order AccountManager returns them; later calls in the
     * session return this array unchanged.
     */
    public static String[] getAllFaculty(HttpSession session) {
        String[] list = (String[]) session.getAttribute(ALL_FACULTY_TAG);
        if (list == null) {
            List<Faculty> lst = AccountManager.getAllFaculty();
            list = new String[lst.size()];
            int i = 0;
            for (Faculty f : lst) {
                list[i++] = f.getID();
            }
            session.setAttribute(ALL_FACULTY_TAG, list);
        }
        return list;
    }

    /**
     * Caches the schedulable proposals as an array that getSeniorType, getProposalOptions and
     * handleCheck all read.
     */
    public static Proposal[] getAllProjects(HttpSession session) {
        Proposal[] list = (Proposal[]) session.getAttribute(ALL_PROJECTS_TAG);
        if (list == null) {
            AccountManager.getAllFaculty();
            String current_semester = ConstantsManager.getInstance().getCurrentSemester();
            list = ProposalManager.getProposals4Schedule().toArray(new Proposal[0]);
            session.setAttribute(ALL_PROJECTS_TAG, list);
        }
        return list;
    }

    /**
     * Renders a faculty select named id with a blank first option and marks the entry equal to
     * facultyID as SELECTED, so a null or unknown facultyID leaves the blank shown. With no
     * faculty at all it returns an empty string rather than an empty select.
     */
    public static String getFacultyOptions(HttpSession session, String id, String facultyID) {
        StringBuffer sb = new StringBuffer(10240);
        String[] list = getAllFaculty(session);
        if (list.length == 0) {
            return "";
        }
        sb.append(String.format("<Select name='%s'>", id));
        sb.append("<option></option>");
        for (String s : list) {
            if (facultyID != null && facultyID.equals(s)) {
                sb.append(String.format("<option SELECTED value='%s'>%s</option>", s, s));
            } else {
                sb.append(String.format("<option value='%s'>%s</option>", s, s));
            }
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Scans the cached proposals for propID and maps the match's semester to "1" or "2"; a null or
     * unmatched propID gives "", since equals(null) is false.
     */
    public static String getSeniorType(HttpSession session, String propID) {
        Proposal[] list = getAllProjects(session);
        for (Proposal p : list) {
            if (p.getProposalID().equals(propID)) {
                return getSeniorType(p);
            }
        }
        return "";
    }

    /**
     * The select is named proj-<id>, matching the parameter handleSave and handleCheck read for
     * that cell.
     */
    public static String getProposalOptions(HttpSession session, String id, String projID) {
        String senior1Semester = ConstantsManager.getInstance().getCurrentSemester();
        String senior2Semester = ConstantsManager.getInstance().getSenior2Semester();
        StringBuffer sb = new StringBuffer(10240);
        Proposal[] list = getAllProjects(session);
        if (list.length == 0) {
            return "";
        }
        sb.append(String.format("<Select name='proj-%s'>", id));
        sb.append("<option></option>");
        String seniorType = "1";
        for (Proposal s : list) {
            if (s.getSemester().equals(senior1Semester)) {
                seniorType = "1";
            } else if (s.getSemester().equals(senior2Semester)) {
                seniorType = "2";
            }

            // The label is the title cut to 25 characters by %.25s, HTML-escaped, then -S and the
            // type: "Smart Parking System Using Sensors" in the Senior II semester shows as "Smart
            // Parking System Usin-S2".
            if (projID != null && projID.equals(s.getProposalID())) {
                sb.append(String.format("<option SELECTED value='%s'>%s-S%s</option>", s.getProposalID(), escapeHtml(String.format("%.25s", s.getTitle())), seniorType));
            } else {
                sb.append(String.format("<option value='%s'>%s-S%s</option>", s.getProposalID(), escapeHtml(String.format("%.25s", s.getTitle())), seniorType));
            }
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Renders a required select of 1 to 10, each labelled msg plus the number, preselecting the
     * value stored in the session under name. There is no blank option, so with nothing stored the
     * browser shows 1; with msg "Room" and stored "3", the selected option reads "Room 3".
     */
    public static String getOptions(HttpSession session, String name, String msg) {
        StringBuffer sb = new StringBuffer(10240);
        String currValue = (String) session.getAttribute(name);
        if (currValue == null) {
            currValue = "";
        }
        String selected = "";
        sb.append(String.format("<Select Required name='%s'>", name));
        for (int i = 1; i <= 10; i++) {
            if (currValue.equals(i + "")) {
                selected = "selected";
            } else {
                selected = "";
            }
            sb.append(String.format("<option %s value='%d'>%s %d</option>", selected, i, msg, i));
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Offers a blank option plus 1 and 2, marking the one whose text equals seniorType; null or
     * any other value leaves the blank shown.
     */
    public static String getSeniorOptions(HttpSession session, String name, String seniorType) {
        StringBuffer sb = new StringBuffer(10240);
        String selected = "";
        sb.append(String.format("<Select name='%s'>", name));
        sb.append("<option></option>");
        for (int i = 1; i < 3; i++) {
            if (seniorType != null && seniorType.equals(i + "")) {
                selected = "selected";
            } else {
                selected = "";
            }
            sb.append(String.format("<option %s value='%d'>%d</option>", selected, i, i));
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Gives "1" for the current semester, "2" for the Senior II semester and "" otherwise; the
     * current semester is tested first, so it wins if both settings are equal.
     */
    public static String getSeniorType(Proposal prop) {
        String currSemester = ConstantsManager.getInstance().getCurrentSemester();
        String s2Semester = ConstantsManager.getInstance().getSenior2Semester();
        String senior = "";
        if (currSemester.equals(prop.getSemester())) {
            senior = "1";
        } else if (s2Semester.equals(prop.getSemester())) {
            senior = "2";
        }
        return senior;
    }

    /**
     * Loads the proposal from ProposalManager rather than the session cache and emits a hidden
     * input holding its senior type; handleView names it senior-<id>, the field handleCheck stores
     * as each slot's senior.
     */
    public static String getSeniorTypeField(String propID, String name) {
        StringBuffer sb = new StringBuffer(10240);
        String currSemester = ConstantsManager.getInstance().getCurrentSemester();
        String s2Semester = ConstantsManager.getInstance().getSenior2Semester();
        Proposal prop = ProposalManager.getProposalByID(propID);
        String senior = "";
        if (currSemester.equals(prop.getSemester())) {
            senior = "1";
        } else if (s2Semester.equals(prop.getSemester())) {
            senior = "2";
        }
        return String.format("<input type=\"hidden\" name=\"%s\" value='%s'>", name, senior);
    }

    /**
     * Joins slotID and roomID with a dash, the "slot-room" form handleView uses, and returns null
     * when that pair has no assignment.
     */
    public static ScheduleSlot getScheduleSlot(HttpSession session, String slotID, String roomID) {
        Map<String, ScheduleSlot> slots = getScheduleSlots(session);
        return slots.get(slotID + "-" + roomID);
    }

    /**
     * Slots form the rows and rooms the columns, both zero-based internally but shown one-based,
     * so cell 0-1 appears under Room 2 in Slot(1). Each cell combines its stored assignment, or an
     * empty ScheduleSlot when none exists, into two faculty selects, a project select and a hidden
     * senior field.
     */
    public static String handleView(HttpSession session) {
        Schedule sched = getSchedule(session);
        Map<String, ScheduleSlot> schSlots = getScheduleSlots(session);
        int room, slots;
        room = sched.getRooms();
        slots = sched.getSlots();
        TableItem[][] table = new TableItem[slots][room];
        StringBuilder sb = new StringBuilder(10240);
        sb.append("<table border='1'>");
        sb.append("<TR><td></td>");
        for (int i = 1; i <= room; i++) {
            sb.append(String.format("<TD><B>Room %d</B></TD>", i));
        }
        sb.append("</TR>");
        for (int i = 0; i < slots; i++) {
            sb.append(String.format("<TR><TD><b>Slot(%d)</b></TD>", i + 1));
            for (int j = 0; j < room; j++) {
                String id = i + "-" + j;
                ScheduleSlot ss = schSlots.get(id);
                if (ss == null) {
                    ss = new ScheduleSlot();
                }
                table[i][j] = new TableItem(id, getFacultyOptions(session, "faculty1-" + id, ss.getExaminer1()),
                        getFacultyOptions(session, "faculty2-" + id, ss.getExaminer2()),
                        getProposalOptions(session, id, ss.getProjectID()), getSeniorTypeField(ss.getProjectID(), "senior-" + id));
                sb.append(String.format("<TD>%s</TD>", table[i][j].toString()));
            }
            sb.append("</TR>");
        }
        sb.append("</table>");
        return sb.toString();
    }

    /**
     * Clearing the key makes the next getScheduleSlots call reload from ScheduleManager,
     * discarding submitted values that handleSave or handleCheck wrote into the cached map.
     */
    public static void resetScheduleSlots(HttpSession session) {
        session.setAttribute(SCHEDULE_SLOTS_TAG, null);

    }

    /**
     * handleSave and handleCheck change the returned map in place, so the page shows submitted
     * values until resetScheduleSlots is called.
     */
    public static Map<String, ScheduleSlot> getScheduleSlots(HttpSession session) {
        Map<String, ScheduleSlot> slots = (Map<String, ScheduleSlot>) session.getAttribute(SCHEDULE_SLOTS_TAG);
        if (slots == null) {
            slots = ScheduleManager.getCurrentScheduleDetails();
            session.setAttribute(SCHEDULE_SLOTS_TAG, slots);
        }
        return slots;
    }

    public static String handleSaveSlot(ScheduleSlot s) {
        ScheduleManager.updateSchedule(s);
        return "";
    }

    /**
     * Rebuilds each cell from the request, slot by slot and room by room. Unlike handleCheck, it
     * derives the senior type from the chosen project via the cached proposals instead of the
     * hidden senior field. Before each cell is written, handleCheck validates the whole request; a
     * non-success report is returned at once and the remaining cells are not written. An empty
     * return means every cell was written.
     */
    public static String handleSave(HttpSession session, HttpServletRequest req) {
        Schedule sched = getSchedule(session);
        Map<String, ScheduleSlot> schSlots = getScheduleSlots(session);
        int room, slots;
        room = sched.getRooms();
        slots = sched.getSlots();
        ScheduleSlot[][] table = new ScheduleSlot[slots][room];
        String id, f1, f2, projID, seniorID;
        ScheduleSlot s;
        for (int i = 0; i < table.length; i++) {
            for (int j = 0; j < table[0].length; j++) {
                table[i][j] = new ScheduleSlot();
                id = i + "-" + j;
                seniorID = "senior-" + id;
                projID = "proj-" + id;
                f1 = "faculty1-" + id;
                f2 = "faculty2-" + id;
                // Absent parameters become empty strings, so the isEmpty tests in
                // nullifyScheduleSlot never see null.
                table[i][j].setExaminer1(Objects.toString(req.getParameter(f1), ""));
                table[i][j].setExaminer2(Objects.toString(req.getParameter(f2), ""));
                table[i][j].setRoomId(j + "");
                table[i][j].setTimeSlotId(i + "");
                table[i][j].setSenior(getSeniorType(session, req.getParameter(projID)));
                table[i][j].setProjectID(Objects.toString(req.getParameter(projID), ""));
                table[i][j].setSchedId(sched.getId());
                s = table[i][j];
                // The cached map is updated before validation, so a rejected submission still
                // shows the submitted values on the next view.
                schSlots.put(s.getKey(), s);
                String msg = handleCheck(session, req);
                if (!msg.equals("success")) {
                    return msg;
                }
                // s is the same object just put into the session map, so turning blanks into nulls
                // here also changes the cached copy.
                nullifyScheduleSlot(s);
                ScheduleManager.updateSchedule(s);
            }
        }
        return "";
    }

    /**
     * Replaces each empty examiner, project and senior string with null before persisting; it
     * expects non-null strings, which handleSave supplies through its "" defaults and
     * getSeniorType.
     */
    private static void nullifyScheduleSlot(ScheduleSlot s) {
        if (s.getExaminer1().isEmpty()) {
            s.setExaminer1(null);
        }

        if (s.getExaminer2().isEmpty()) {
            s.setExaminer2(null);
        }

        if (s.getProjectID().isEmpty()) {
            s.setProjectID(null);
        }

        if (s.getSenior().isEmpty()) {
            s.setSenior(null);
        }
    }

    public static String getAdvisor(Proposal[] props, String propID) {
        for (Proposal p : props) {
            if (p.getProposalID().equals(propID)) {
                return p.getFacultyID();
            }
        }
        return null;
    }

    /**
     * Returns "success" or an HTML table of conflicts. Per cell it reports an examiner who advises
     * the chosen project, two identical non-empty examiners, an examiner already used in another
     * room of the same slot, and a project already placed anywhere. examiners is rebuilt per slot
     * row while projects spans the grid, so one faculty ID in cells 0-0 and 1-0 passes, but in 0-0
     * and 0-1 it is reported at Entry (1,2). Each submitted cell is also written into the session
     * slot map.
     */
    public static String handleCheck(HttpSession session, HttpServletRequest req) {
        StringBuffer report = new StringBuffer(10240);
        report.append("<h3>Schedule was not saved due the following Conflicts:</h3>");
        report.append("<table border='1'>");
        report.append("<TR><TH>Scheduel Entry</TH><th>Conflict</th></TR>");
        Schedule sched = getSchedule(session);
        Map<String, ScheduleSlot> schSlots = getScheduleSlots(session);
        Proposal[] proposals = getAllProjects(session);
        int room, slots;
        room = sched.getRooms();
        slots = sched.getSlots();
        ScheduleSlot[][] table = new ScheduleSlot[slots][room];
        Set<String> examiners;
        Set<String> projects = new HashSet<String>();
        String slotStr, id, f1, f2, projID, seniorID, advisor;
        ScheduleSlot s;
        int count = 0;
        for (int i = 0; i < table.length; i++) {
            examiners = new HashSet<String>();
            for (int j = 0; j < table[0].length; j++) {
                table[i][j] = new ScheduleSlot();
                id = i + "-" + j;
                seniorID = "senior-" + id;
                projID = "proj-" + id;
                f1 = "faculty1-" + id;
                f2 = "faculty2-" + id;
                table[i][j].setExaminer1(Objects.toString(req.getParameter(f1), ""));
                table[i][j].setExaminer2(Objects.toString(req.getParameter(f2), ""));
                table[i][j].setRoomId(j + "");
                table[i][j].setTimeSlotId(i + "");
                // The senior value comes from the hidden senior-<id> field rendered by
                // getSeniorTypeField.
                table[i][j].setSenior(req.getParameter(seniorID));
                table[i][j].setProjectID(Objects.toString(req.getParameter(projID), ""));
                table[i][j].setSchedId(sched.getId());
                s = table[i][j];
                schSlots.put(s.getKey(), s);
                // Entries are reported one-based, so cell 2-0 is labelled Entry (3,1).
                slotStr = String.format("Entry (%d,%d)", Integer.parseInt(s.getTimeSlotId()) + 1, Integer.parseInt(s.getRoomId()) + 1);
                advisor = getAdvisor(proposals, s.getProjectID());
                // With no matching proposal, advisor is null and equals(null) is false, so this
                // rule is skipped.
                if (s.getExaminer1().equals(advisor) || s.getExaminer2().equals(advisor)) {
                    report.append("<TR><TD>").append(slotStr).append("</td><td>")
                            .append(String.format("Advisor: %s cannot examine his/her senior.\n", escapeHtml(advisor))).append("</td></tr>");
                    count++;
                }
                if (!s.getExaminer1().isEmpty() && s.getExaminer1().equals(s.getExaminer2())) {
                    report.append("<TR><TD>").append(slotStr).append("</td><td>")
                            .append("There are 2 same examiners.\n").append("</td></tr>");
                    count++;
                }

                // The first use in a slot row is recorded; each later room using the same examiner
                // adds one conflict row.
                if (!s.getExaminer1().isEmpty() && examiners.contains(s.getExaminer1())) {
                    report.append("<TR><TD>").append(slotStr).append("</td><td>").append("Examiner ").append(escapeHtml(s.getExaminer1())).append(" is assigned for two rooms same time\n")
                            .append("</td></tr>");
                    count++;
                } else if (!s.getExaminer1().isEmpty()) {
                    examiners.add(s.getExaminer1());
                }

                if (!s.getExaminer2().isEmpty() && examiners.contains(s.getExaminer2())) {
                    report.append("<TR><TD>").append(slotStr).append("</td><td>").append("Examiner ").append(escapeHtml(s.getExaminer2())).append(" is assigned for two rooms same time\n")
                            .append("</td></tr>");
                    count++;
                } else if (!s.getExaminer2().isEmpty()) {
                    examiners.add(s.getExaminer2());
                }

                if (!s.getProjectID().isEmpty() && projects.contains(s.getProjectID())) {
                    report.append("<TR><TD>").append(slotStr).append("</td><td>").append("Project ID ").append(escapeHtml(s.getProjectID())).append(" is assigned more than one time\n")
                            .append("</td></tr>");
                    count++;
                } else if (!s.getProjectID().isEmpty()) {
                    projects.add(s.getProjectID());
                }
            }
            examiners.clear();
        }
        report.append("</table>");
        if (count == 0) {
            return "success";
        }
        return report.toString();
    }

    /**
     * Escapes the five HTML-special characters; String.valueOf turns null into the text "null", so
     * "a<b" becomes "a&lt;b" and a null advisor prints as null.
     */
    private static String escapeHtml(String value) {
        String str = String.valueOf(value);
        StringBuilder out = new StringBuilder(str.length() + 16);
        for (int k = 0; k < str.length(); k++) {
            char c = str.charAt(k);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Any parse failure, null included, yields defaultValue, so parseInt("x", 1) and
     * parseInt(null, 1) both return 1.
     */
    public static int parseInt(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception ex) {
            return defaultValue;
        }
    }
}
