/*
 * Gives the coordinator's grades report page its access check, semester list, graded students and
 * rubric lookup, each a thin pass-through to the managers.
 */
package ralridex;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GenManager;
import managers.GradingManager;
import managers.RubricManager;
import managers.SessionManager;

import util.Rubric;
import util.Student;

public class AdminGradesReportHelper {

    /**
     * Same string as AdminGradeProjectHelper.STUDENTS_LIST_TAG, so both name the same session
     * attribute.
     */
    public static final String STUDENTS_LIST_TAG = "Student_advisor_group_tag-for-projectID";
    public static final String ADVISOR_COMMENTS_TAG = "advisor_group_comment_tag";

    /**
     * Redirects users who are not logged in to login and non-coordinators to the error page,
     * returning true only when both checks pass; a failed redirect is printed and yields false.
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
        return GenManager.getInstance().getGradesSemesters();
    }

    public static Student[] getStudentList(String semester, String seniorType) {

        return GradingManager.getStudentsGrades(semester, seniorType);
    }

    public static Rubric getRubricByRubricItemID(String rubricItemID) {

        return RubricManager.getRubricByRubricItemID(rubricItemID);
    }
}
