/*
 * Supports the coordinator's project-grading pages: role check, project and student lists, rubric
 * and stored-grade lookups, and saving submitted grades. Most lookups are cached in the HTTP
 * session under keys such as semester-seniorType or projectID-seniorType, so repeated page loads
 * skip the managers. getStudentList also seeds the rubric cache from the first student's first
 * grade, which getRubricBySemester relies on. handleSave validates every grade before writing any,
 * then clears the cached student list and comment so the next reads reload them.
 */
package ralridex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.GradingManager;
import managers.ProposalManager;
import managers.RubricManager;
import managers.SessionManager;

import util.ConfigItem;
import util.ExaminerComment;
import util.GenUtil;
import util.GradeItem;
import util.Proposal;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class AdminGradeProjectHelper {

    public static final String STUDENTS_LIST_TAG = "Student_advisor_group_tag-for-projectID";
    public static final String ADVISOR_COMMENTS_TAG = "advisor_group_comment_tag";
    public static final String S_RUBRIC_TAG = "rubric_tag_semester";

    /**
     * Redirects to the login page when not logged in, or to the error page when logged in but not
     * a coordinator. It returns true only when both checks pass, and a failing redirect is printed
     * and yields false.
     */
    public static boolean checkRole(HttpSession session, HttpServletResponse response) {
        try {
            if (!SessionManager.isLoggedIn(session)) {
                response.sendRedirect("./login.jsp");
                return false;
            } else if (!SessionManager.isCoordinator(session)) {
                response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
                return false;
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static String[] getAllSemesters() {
        return GradingManager.getSemesters();
    }

    /**
     * get proposals list for a particular semester
     *
     * @param session
     * @param semester
     * @param seniorType
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Proposal[] getProjectList(HttpSession session, String semester, String seniorType) {

        // Results are cached per semester and senior type in the session map "admin_grading"; a
        // key already present returns the stored array without asking ProposalManager again.
        String key = semester + "-" + seniorType;
        Map<String, Proposal[]> map = (Map<String, Proposal[]>) session.getAttribute("admin_grading");
        if (map != null) {
            if (map.containsKey(key)) {
                return map.get(key);
            }
        } else {
            map = new HashMap<String, Proposal[]>();
            session.setAttribute("admin_grading", map);
        }
        Proposal[] props = ProposalManager.getprojectsPerSemester(semester, seniorType);
        map.put(key, props);
        return props;
    }

    /**
     * get students list for a selected project
     *
     * @param session
     * @param req
     * @return
     */
    @SuppressWarnings("unchecked")
    public static Student[] getStudentList(HttpSession session, HttpServletRequest req) {

        String projectID = req.getParameter("proposal");
        String seniorType = req.getParameter("senior");
        String semester = req.getParameter("semester");
        // Cached by project and senior type only; the semester is read just for the rubric key
        // below.
        String key = projectID + "-" + seniorType;
        Map<String, Student[]> map = (Map<String, Student[]>) session.getAttribute(STUDENTS_LIST_TAG);

        if (map != null && map.containsKey(key)) {
            return map.get(key);
        } else if (map == null) {
            map = new HashMap<String, Student[]>();
        }
        Student[] list = GradingManager.getStudentsByProjectId(projectID, seniorType);
        map.put(key, list);
        // Storing the map back covers the case where it was created just above.
        session.setAttribute(STUDENTS_LIST_TAG, map);

        /**
         * Need to set the rupbric first if exists. PLEASE NOTE: THERE SHOULD
         * NOT BE ANY @RETURN STATEMENT IN BELOW
         *
         */
        if (list.length != 0 && !list[0].getGrades().isEmpty()) {
            // Runs only when the group has a student with at least one stored grade, and only on a
            // cache miss, since a hit returns earlier; the rubric is found through that grade's
            // rubric item ID.
            String rkey = semester + "-" + seniorType;
            setRubric(session, rkey, list[0].getGrades().get(0).getRubricItemID());
        };
        return list;
    }

    public static String getExaminerComments(HttpSession session, ExaminerComment ec) {

        // Comments are cached under the comment's own key; a null result is not cached, so it is
        // queried again on the next call.
        String comment = (String) session.getAttribute(ec.getKey());
        if (comment == null) {
            comment = GradingManager.getCommentsByExaminer(ec);
            session.setAttribute(ec.getKey(), comment);
        }
        return comment;
    }

    /**
     * Returns the advisor grade for the matching rubric item, or -1 when the list is null, empty
     * or has no match.
     */
    public static float getStudentGrades(List<StudentGrade> grades, String rub_item_id) {
        if (grades == null || grades.isEmpty()) {
            return -1;
        }
        for (StudentGrade gi : grades) {
            if (gi.getRubricItemID().equals(rub_item_id)) {
                return gi.getAdvisorGrade();
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static void setRubric(HttpSession session, String key, String rItemId) {

        Map<String, Rubric> rmap
                = (Map<String, Rubric>) session.getAttribute(S_RUBRIC_TAG);

        // The map is created and stored once, and an existing entry is never replaced, so the
        // first rubric item ID seen for a semester and senior type decides the rubric.
        if (rmap == null) {
            rmap = new HashMap<String, Rubric>();
            session.setAttribute(S_RUBRIC_TAG, rmap);
        } else {
            rmap = (HashMap<String, Rubric>) session.getAttribute(S_RUBRIC_TAG);
        }

        if (!rmap.containsKey(key)) {
            Rubric rubric = RubricManager.getRubricByRubricItemID(rItemId);
            rmap.put(key, rubric);
        }

    }

    /**
     * get Rubric by semester name and senior number
     *
     * @param session
     * @param semester
     * @param seniorType
     * @return
     *
     * @Require: setRubric() must be called() first, i.e when load the students
     * list for a group.
     */
    @SuppressWarnings("unchecked")
    public static Rubric getRubricBySemester(HttpSession session, String semester, int seniorType) {
        // Read-only: returns null when nothing is cached for the key, e.g. semester X with
        // seniorType 1 looks up "X-1", which getStudentList stores only when its senior parameter
        // is "1".
        Map<String, Rubric> map = (Map<String, Rubric>) session.getAttribute(S_RUBRIC_TAG);
        String key = semester + "-" + seniorType;

        if (map == null) {
            return null;
        } else {
            return map.get(key);
        }
    }

    @SuppressWarnings("unchecked")
    public static Rubric loadRubricBySemester(HttpSession session, String semester, int seniorType) {

        // Returns the cached rubric when present; otherwise reads the semester's configuration,
        // fetches the rubric and caches it under semester-seniorType.
        Map<String, Rubric> map = (Map<String, Rubric>) session.getAttribute(S_RUBRIC_TAG);
        Rubric rubric = null;
        String key = semester + "-" + seniorType;
        if (map == null) {
            map = new HashMap<String, Rubric>();
            session.setAttribute(S_RUBRIC_TAG, map);
        } else if (map.containsKey(key)) {
            return map.get(key);
        }

        ConfigItem citem = ConstantsManager.getInstance().getSemesterHistory(semester);
        String rid;
        // seniorType 1 selects the senior 1 rubric; every other value, not only 2, selects the
        // senior 2 rubric.
        if (seniorType == 1) {

            rid = citem.getSenior1_rubric();
        } else {
            rid = citem.getSenior2_rubric();
        }

        rubric = RubricManager.getRubricById(rid);

        if (rubric.getID().isEmpty()) {

        }

        map.put(key, rubric);

        return rubric;
    }

    /**
     * examiner 0 returns the advisor grade, 1 the first examiner's, any other value the second
     * examiner's. Unlike the two-argument overload, a non-empty list with no matching item yields
     * 0, not -1.
     */
    public static float getStudentGrades(List<StudentGrade> grades,
            String rub_item_id, int examiner) {
        if (grades == null || grades.isEmpty()) {
            return -1;
        }
        for (StudentGrade gi : grades) {
            if (gi.getRubricItemID().equals(rub_item_id)) {
                if (examiner == 0) {
                    return gi.getAdvisorGrade();
                } else if (examiner == 1) {
                    return gi.getExaminer1Grade();
                } else {
                    return gi.getExaminer2Grade();
                }
            }
        }
        return 0;
    }

    /**
     * called to save grades
     *
     * @param session
     * @param req
     * @return
     */
    public static String handleSave(HttpSession session,
            HttpServletRequest req) {

        String currSemester = req.getParameter("semester");
        // May be served from the session cache keyed by proposal and senior type.
        Student[] group = getStudentList(session, req);
        // A missing or non-numeric senior parameter makes parseInt throw NumberFormatException out
        // of this method.
        int seniorType = Integer.parseInt(req.getParameter("senior"));
        if (group.length == 0) {
            return "Error: No students in this project";
        }
        ConstantsManager.getInstance()
                .getSemesterHistory(currSemester);
        Rubric rubric = loadRubricBySemester(session, currSemester, seniorType);
        int index = 0;
        // One row per student and one column per rubric item; the row and column indices mirror
        // the request parameter names.
        StudentGrade[][] grades = new StudentGrade[group.length][rubric.getGradeItems().size()];

        /**
         * validating phase
         */
        for (Student s : group) {
            int index2 = 0;
            for (GradeItem gi : rubric.getGradeItems()) {
                // Parameter names are studentIndex_itemIndex, e.g. "1_2" holds the second
                // student's grade for the third rubric item.
                String id = index + "_" + index2;
                String gs = req.getParameter(id);
                float grade = GenUtil.parseFloat(gs, -1);
                // Accepts 0 up to the item's maximum, inclusive; the -1 fallback passed to
                // parseFloat also fails this check. Returning here happens before anything is
                // written, so nothing from this request is saved.
                if (grade < 0 || grade > gi.getMaxGrade()) {
                    return "invalid grade:" + gs + ". Grade is rolled back.";
                }
                /**
                 * just set advisor grades, we will decide later if we store
                 * into advisor or examiner columns
                 */
                StudentGrade sg = new StudentGrade();

                sg.setStudentID(s.getID());
                sg.setAdvisorGrade(grade);
                sg.setRubricItemID(gi.getItemID());
                sg.setSemester(currSemester);
                sg.setSeniorType(seniorType + "");
                grades[index][index2] = sg;
                index2++;
            }
            index++;
        }
        /**
         * If we are here, all grade items are valid
         */
        ExaminerComment ec = new ExaminerComment();
        ec.setComment(req.getParameter("comments"));
        ec.setExaminerID(SessionManager.getID(session));
        // The project ID comes from the first student, so the whole group is stored under that one
        // project.
        ec.setProjectID(group[0].getProjectID());
        ec.setSeniorType(seniorType + "");
        String str = GradingManager.insertExaminerGrades(grades, ec, 0);
        // Removes the cached student list and the comment stored under this comment's key, so the
        // next reads go back to GradingManager.
        session.removeAttribute(STUDENTS_LIST_TAG);
        session.removeAttribute(ec.getKey());

        // The MSG: prefix sets the manager's reply apart from the Error: and invalid grade texts
        // returned above.
        return "MSG:" + str;
    }
}
