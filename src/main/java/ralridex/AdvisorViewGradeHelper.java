/*
 * Lets a faculty advisor view grades and examiner comments for their projects. The advisor's
 * project list is cached in the session after it is first loaded. Students and comments are
 * fetched from GradingManager on every call, filtered by the proposal and senior_type request
 * parameters.
 */
package ralridex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.GradingManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.ExaminerComment;
import util.Proposal;
import util.Student;

public class AdvisorViewGradeHelper {
	public static final String STUDENTS_LIST_TAG = "Student_advisor_View_Tag-for-projectID";
	public static final String ADVISOR_COMMENTS_TAG = "advisor_View_group_comment_tag";
	
	/**
	 * Returns true only for a logged-in faculty member; otherwise it redirects to login or the
	 * error page, and a failure during the check is printed and returns false.
	 */
	public static boolean checkRole(HttpSession session, HttpServletResponse response){
		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			}
			if (SessionManager.isFaculty(session))
				return true;
			else {
				response.sendRedirect("./gen_error.jsp?msg=You have no right to view this page");
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
	
	
	public static List<Proposal> getProjectList(HttpSession session){
		// Uses its own session key, separate from AdvisorGradeProjectHelper's, so the two project
		// lists are cached independently.
		List<Proposal> map = (List<Proposal>)session.getAttribute("advisor_all_projects");
		if (map != null)
			return map;
		
		String facultyID = SessionManager.getID(session);

		map = ProposalManager.getAdvisorProjects(facultyID);
		session.setAttribute("advisor_all_projects", map);
		
		return map;
	}
	
	
	public static Student [] getStudentList(HttpSession session, HttpServletRequest req){
	
		String projectID = req.getParameter("proposal");
		// The logged-in advisor's ID is passed along, so the student query is scoped to that
		// advisor as well as to the project and senior type.
		String advisorID = SessionManager.getID(session);
		String seniorType = req.getParameter("senior_type");

		// session cache is bypassed; students are always loaded fresh
		Map<String,Student[]> map = (Map<String,Student[]>)session.getAttribute(STUDENTS_LIST_TAG);
		map = null;
		if (map != null && map.containsKey(projectID)){
			return map.get(projectID);
		}

		
		if (map == null)
			map = new HashMap<String,Student[]>();

		return GradingManager.getStudentsOfAdvisor(advisorID, projectID, seniorType);
		
	}
	

	

		
	/**
	 * Looks up comments by project and senior type rather than by a single examiner.
	 */
	public static List<ExaminerComment> getExaminerComments(String projID,String senior_type){

		return GradingManager.getCommentsByProjectID(projID, senior_type);
	}
	
	
	
}
