/*
 * Builds the data and HTML an admin page needs to allocate students to proposals and release them,
 * leaving the changes to ProposalManager and student lookups to AccountManager. The form handlers
 * read request parameters and return a message string when input is missing. Otherwise they return
 * whatever message ProposalManager produces. forward places a message in the request attribute
 * "msg" before dispatching. getAllFaculty caches the per-faculty proposal map in the session, so
 * faculty names reflect the data as of its first call in that session.
 */
package ralridex;

import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.AccountManager;
import managers.ProposalManager;

import util.Proposal;
import util.Student;

public class AdminAllocateHelper {

    /**
     * Session key for the faculty-to-proposals map; only getAllFaculty reads and fills it.
     */
    public static final String FACULTY_PROPOSAl_TAG = "proposals_per_faculty_map";

    public static void forward(HttpServletRequest req, HttpServletResponse res,
            String url, String msg) throws Exception {

        req.setAttribute("msg", msg);
        RequestDispatcher rd = req.getRequestDispatcher(url);
        rd.forward(req, res);
    }

    public static String handleAllocate(HttpServletRequest req) {

        // The parameter name matches the select element produced by getUnAllocatedStudents, so
        // that list posts straight into this handler.
        String[] students = req.getParameterValues("ustudents_ids");
        String propID = req.getParameter("proposal_id");
        if (students == null || students.length == 0) {
            return "No student was selected";
        }
        if (propID == null) {
            return "No proposal was selected";
        }

        return ProposalManager.allocateProposal(students, propID);
    }

    public static String handleRelease(HttpServletRequest req) {
        String[] students = req.getParameterValues("students_ids");
        if (students == null || students.length == 0) {
            return "No student was selected";
        }

        return ProposalManager.releaseStudents(students);
    }

    public static List<Student> getStudentsByProject(String projectID) {
        return AccountManager.searchStudents(null, projectID, null);
    }

    public static List<Proposal> getProposalsByFaculty(HttpSession session, String facultyID) {
        // Fetches a fresh map on every call rather than reading the session copy; returns null
        // when the faculty ID has no entry.
        Map<String, List<Proposal>> records = ProposalManager.getProposals4Admin();
        return records.get(facultyID);
    }

    public static String[] getAllFaculty(HttpSession session) {
        Map<String, List<Proposal>> records = (Map<String, List<Proposal>>) session.getAttribute(AdminAllocateHelper.FACULTY_PROPOSAl_TAG);
        // The first call in a session loads and stores the map; later calls reuse it, so proposals
        // added afterwards are not listed while the attribute stays set.
        if (records == null) {
            records = ProposalManager.getProposals4Admin();
            session.setAttribute(AdminAllocateHelper.FACULTY_PROPOSAl_TAG, records);
        }
        return records.keySet().toArray(new String[0]);
    }

    /**
     * Returns plain text instead of a select element when the list is empty; a null list throws.
     * Each option reads ID:last, first (project), e.g. ID S1, last name X, first name Y and no
     * project become <option value="S1">S1:X, Y ()</option>.
     */
    public static String createOptionElement(List<Student> list, String eName) {
        StringBuffer sb = new StringBuffer(3 * 1024);
        if (list.isEmpty()) {
            return "no student was found";
        }
        String str = "<option value=\"%s\">" + "%s:%s, %s (%s)</option>";
        sb.append("<select multiple name=\"").append(eName).append("\">");
        for (Student p : list) {
            String projID = "";
            // A null project ID is shown as empty parentheses rather than as the text null.
            if (p.getProjectID() != null) {

                projID = p.getProjectID();
            }
            sb.append(String.format(str, escapeHtml(p.getID()),
                    escapeHtml(p.getID()), escapeHtml(p.getLastName()),
                    escapeHtml(p.getFirstName()), escapeHtml(projID)));
            sb.append("\n");
        }
        sb.append("</select>");
        return sb.toString();
    }

    /**
     * Replaces the five characters that are special in HTML text and attribute values with
     * entities; null passes through as null.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    public static String getUnAllocatedStudents() {
        List<Student> list = AccountManager.getNewStudents();
        return createOptionElement(list, "ustudents_ids");
    }
}
