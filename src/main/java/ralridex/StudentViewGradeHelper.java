/*
 * Gives the student grade page a student-only gate and thin pass-throughs. The student's project
 * is looked up by the ID stored in the session. Grades and examiner comments take their IDs and
 * senior type as arguments and go straight to GradingManager.
 */
package ralridex;

import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GradingManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.ExaminerComment;
import util.Proposal;
import util.Student;

public class StudentViewGradeHelper {
	/**
	 * No method in this class reads or writes this session key.
	 */
	public static final String ADVISOR_COMMENTS_TAG = "advisor_View_group_comment_tag";
	
	/**
	 * Not logged in redirects to login, and logged-in non-students are redirected to the error
	 * page. Only students get true.
	 */
	public static boolean checkRole(HttpSession session, HttpServletResponse response) {
		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else if (SessionManager.isStudent(session)) {
				return true; 
			} else {
				response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
				return false;
			} 
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}
	
	public static Proposal getMyProject(HttpSession session) {
		String studentID = SessionManager.getID(session);
		return ProposalManager.getStudentProject(studentID);
		
	}
	
	public static Student getStudentGrades(String studentID,String seniorType) {
		return GradingManager.getStudentGrades(studentID,seniorType);
	}
	
	public static List<ExaminerComment> getExaminerComments(String projID,String seniorType) {
		return GradingManager.getCommentsByProjectID(projID,seniorType);
	}
	
}
