/*
 * Connects an admin's project and student searches to ProposalManager using servlet request
 * parameters, and forwards requests to a page along with a message. Both search methods read the
 * same set of form fields and turn blank fields into null. They then pass the remaining values to
 * the matching ProposalManager search and return its array unchanged.
 */
package ralridex;

import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import managers.ProposalManager;

import util.Proposal;
import util.StudentSearchRecord;

public class AdminViewProjectHelper {


	/**
	 * Stores msg under the request attribute "msg" before dispatching, so the target page can read
	 * it within the same request.
	 */
	public static void forward(HttpServletRequest req, HttpServletResponse res,
			String url, String msg) throws Exception {
		req.setAttribute("msg", msg);
		RequestDispatcher rd = req.getRequestDispatcher(url);
		rd.forward(req, res);
	}
	
	public static List<Proposal> getProposals ()
	{
		return ProposalManager.getProposals4Schedule();
	}
	

	public static Proposal[] getProposals(HttpServletRequest req){
		String semester = req.getParameter("semester");
		String faculty = req.getParameter("faculty");
		String allocated  = req.getParameter("allocated");
		String title = req.getParameter("title");
		String  senior = req.getParameter("senior");
		String projID = req.getParameter("project");
		
		// A blank or whitespace-only field becomes null, so the search gets null rather than an
		// empty string. Non-blank values are passed on with their surrounding spaces kept.
		if (faculty.trim().isEmpty())faculty = null;
		
		if (allocated.trim().isEmpty())allocated = null;
		
		if (title.trim().isEmpty())title = null;
		
		if (projID.trim().isEmpty())projID = null;
		
		if (semester.trim().isEmpty()) semester = null;
		
		return ProposalManager.searchProjects (faculty, allocated,semester, title, projID);
		
	}

	public static StudentSearchRecord[] getStudents(HttpServletRequest req){
		// Unlike the project search, each value here is trimmed first, so a student field of "
		// Smith " is passed on as "Smith".
		String semester = req.getParameter("semester").trim();
		String student = req.getParameter("student").trim();
		String faculty = req.getParameter("faculty").trim();
		String title = req.getParameter("title").trim();
		String  senior = req.getParameter("senior").trim();
		String projID = req.getParameter("project").trim();
		
		if (faculty.trim().isEmpty())faculty = null;
		
		if (student.trim().isEmpty())student = null;
			
		if (title.trim().isEmpty())title = null;
		
		if (projID.trim().isEmpty())projID = null;
		
		if (semester.trim().isEmpty()) semester = null;
		
		return ProposalManager.searchStudents (student, faculty,semester, title, projID);
		
	}
}
