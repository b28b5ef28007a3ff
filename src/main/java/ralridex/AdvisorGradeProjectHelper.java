/*
 * Supports a faculty advisor grading the students of one project for the current semester. The
 * rubric_index request parameter selects both the rubric and the senior type, and the proposal
 * parameter selects the student group. Project lists and examiner comments are cached in the HTTP
 * session. handleSave validates every grade field before writing the grades and the comment
 * through GradingManager, then drops the cached comment.
 */
package ralridex;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ConstantsManager;
import managers.GradingManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.ExaminerComment;
import util.GenUtil;
import util.GradeItem;
import util.Proposal;
import util.Rubric;
import util.Student;
import util.StudentGrade;

public class AdvisorGradeProjectHelper {
	public static final String STUDENTS_LIST_TAG = "Student_advisor_group_tag-for-projectID";
	public static final String ADVISOR_COMMENTS_TAG = "advisor_group_comment_tag";
	
	/**
	 * Returns true only for a logged-in faculty member. Otherwise it redirects to the login or
	 * error page and returns false, and any exception during the check is printed and also yields
	 * false.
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
		// The list is stored under a fixed session key, so after the first load every later call
		// in that session returns it without querying ProposalManager.
		List<Proposal> map = (List<Proposal>)session.getAttribute("advisor_examination_assignment");
		if (map != null)
			return map;
		
		String facultyID = SessionManager.getID(session);

		map = ProposalManager.getCurrentAdvisorProjects(facultyID);
		session.setAttribute("advisor_examination_assignment", map);
		
		return map;
	}
	
	
	public static Student [] getStudentList(HttpSession session, HttpServletRequest req){
	
		String projectID = req.getParameter("proposal");

		return GradingManager.getStudentsByProjectId(projectID, getSeniorType(req) + "");
	}
		
	public static String getExaminerComments(HttpSession session, ExaminerComment ec) {
		String comment = (String)session.getAttribute(ec.getKey());
		// The comment is cached under the ExaminerComment's own key. handleSave removes that key
		// after saving, so the next call fetches the comment again.
		if (comment == null){
			comment = GradingManager.getCommentsByExaminer(ec);
			session.setAttribute (ec.getKey(), comment);
		}
		return comment;
	}

	
	
	/**
	 * Returns the advisor grade of the first entry whose rubric item ID matches, or -1 when the
	 * list is null, empty or has no match.
	 */
	public static float getStudentGrades(List<StudentGrade> grades, String rub_item_id){
		
		if (grades == null || grades.isEmpty())
			return -1;
		
		for (StudentGrade gi : grades){
			if (gi.getRubricItemID().equals(rub_item_id))
				return gi.getAdvisorGrade();
		}
		return -1;
	}
	
	public static int getSeniorType(HttpServletRequest req){
		// Maps rubric_index to a senior type: 0 gives 1, 1 gives 2, and a missing, unparseable or
		// other value gives 0.
		int seniorType = 0;
		int rubricIndex = GenUtil.parseInt(req.getParameter("rubric_index"), -1);
		
		if (rubricIndex == 1)
			seniorType = 2; //seniorII
		else if (rubricIndex == 0)
			seniorType = 1; //senior I
		
		return seniorType;
	}
	
	
	public static String handleSave(HttpSession session, HttpServletRequest req){
		String currSemester = ConstantsManager.getInstance().getCurrentSemester();
		Student[]group = getStudentList(session, req);
		
		int  seniorType = getSeniorType(req);
		
		int rubricIndex = GenUtil.parseInt(req.getParameter("rubric_index"), -1);
		
		if (rubricIndex == 1)
			seniorType = 2; //seniorII
		
		if (rubricIndex == -1)
			return "Error: Invalid Rubric";
		
		if (group.length == 0)
			return "Error: No students in this project";
		
		// Any rubric_index other than -1 is used directly as an index into the configured rubrics,
		// so it must fall within that array.
		Rubric rubric = ConstantsManager.getInstance().getRubrics()[rubricIndex];
		
		int index =0;
		StudentGrade[][] grades = new StudentGrade[group.length][rubric.getGradeItems().size()];
		
		for (Student s : group){
			int index2 = 0;
			for (GradeItem gi : rubric.getGradeItems()){
				// Fields are named by student position and item position, e.g. the third item of
				// the second student is read from parameter 1_2.
				String id = index +"_" +index2;
				String gs = req.getParameter(id);
				float grade = GenUtil.parseFloat(gs, -1);
				// A missing or unparseable value parses to -1 and fails this check. The method
				// returns before anything is inserted, so one bad field stores no grades.
				if (grade < 0 || grade > gi.getMaxGrade())
					return "invalid grade:" + gs + ". Grade is rolled back.";

				StudentGrade sg = new StudentGrade();
				sg.setStudentID(s.getID());
				sg.setAdvisorGrade(grade);
				sg.setRubricItemID(gi.getItemID());
				sg.setSemester(currSemester);
				sg.setSeniorType(seniorType + "");
				index2 ++;
				grades[index][index2-1] = sg;
			}
			index ++;
		}

		ExaminerComment ec = new ExaminerComment();
		ec.setComment(req.getParameter("comments"));
		ec.setExaminerID(SessionManager.getID(session));
		// The project ID comes from the first student, which the empty-group check above
		// guarantees exists.
		ec.setProjectID(group[0].getProjectID());
		ec.setSeniorType(seniorType + "");
		
		String result =GradingManager.insertExaminerGrades(grades, ec, 0); //advisor
		
		// reload comments next request
		session.removeAttribute(STUDENTS_LIST_TAG);
		session.removeAttribute(ec.getKey());
		return "MSG:" + result;
	}
	
	
	public static boolean isOverDue(){
		Date date = ConstantsManager.getInstance().getGradesDueDate();
		return GenUtil.isOverDue(date);
	}

}
