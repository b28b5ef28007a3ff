/*
 * Coordinator-only helpers for the grade search page: a role gate, semester and student lookups
 * delegated to GenManager and GradingManager, a picker for one grade out of a student's grade
 * list, and a per-session cache of rubrics keyed by rubric ID.
 */
package ralridex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GenManager;
import managers.GradingManager;
import managers.RubricManager;
import managers.SessionManager;

import util.Rubric;
import util.Student;
import util.StudentGrade;

/**
 * Session attribute RUBRICS_TAG is a Map: key: Rubric.id value: Rubric
 *
 */
public class AdminSearchGradesHelper {

    /**
     * Built from the class name, so the rubric map has its own session key.
     */
    public static final String RUBRICS_TAG = AdminSearchGradesHelper.class.getName() + "-Rubric-tag";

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

    public static String[] getAllSemesters() {
        return GenManager.getInstance().getGradesSemesters();
    }

    /**
     * Returns -1 when the list is null or empty and 0 when no entry has this rubric item ID;
     * examiner 0 picks the advisor grade, 1 the first examiner's, and any other value the second
     * examiner's.
     */
    public static float getStudentGrades(List<StudentGrade> grades, String rub_item_id, int examiner) {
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
        return 0F;
    }

    public static Student[] getStudentList(String studentName, String semester, String seniorType) {

        return GradingManager.getStudentsGrades(studentName, semester, seniorType);
    }

    /**
     * The rubric ID is the item ID up to its last dash, so "R7-3" is looked up as "R7", and an ID
     * with no dash returns null. A miss loads the rubric and stores it under its own getID(),
     * which later calls hit only when that equals the prefix.
     */
    public static Rubric getRubricByRubricItemID(HttpSession session, String rubricItemID) {
        Map<String, Rubric> map = (Map<String, Rubric>) session.getAttribute(RUBRICS_TAG);
        if (map == null) {
            map = new HashMap<String, Rubric>();
            session.setAttribute(RUBRICS_TAG, map);
        }

        int ind = rubricItemID.lastIndexOf("-");
        if (ind == -1) {
            return null;
        }

        String rid = rubricItemID.substring(0, ind);
        if (map.containsKey(rid)) {
            return map.get(rid);
        }

        Rubric r = RubricManager.getRubricByRubricItemID(rubricItemID);
        map.put(r.getID(), r);
        return r;
    }

}
