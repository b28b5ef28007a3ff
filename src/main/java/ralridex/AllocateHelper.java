/*
 * Builds the HTML select elements and handles the form actions that faculty and admins use to
 * allocate students to proposals and release them. The option builders fetch proposals, faculty or
 * students through ProposalManager and AccountManager. They write each entry's ID and escaped name
 * or title into option tags, and return a message string instead when nothing is found.
 * handleAllocate and handleRelease read the chosen IDs from the submitted form, reject empty
 * selections, and pass the rest to ProposalManager, returning its message.
 */
package ralridex;

import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.AccountManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.Faculty;
import util.Proposal;
import util.Student;

public class AllocateHelper {

	/**
	 * Puts msg in the request attribute "msg" and forwards within the same request, so the target
	 * page can show it.
	 */
	public static void forward(HttpServletRequest req, HttpServletResponse res,
			String url, String msg) throws Exception {
		req.setAttribute("msg", msg);
		RequestDispatcher rd = req.getRequestDispatcher(url);
		rd.forward(req, res);
	}

	public static String handleAllocate(HttpServletRequest req){
		String []students = req.getParameterValues("astudents_id");
		String propID = req.getParameter("proposal_id");
		// The student check runs first, so when both the students and the proposal are missing
		// only the student message is returned.
		if (students == null || students.length == 0) return "No student was selected";
		if (propID == null)return "No proposal was selected";
		
		return ProposalManager.allocateProposal(students, propID);
	}
	
	public static String handleRelease(HttpServletRequest req){
		String[] students = req.getParameterValues("students_id");
		if (students == null || students.length == 0) return "No student was selected";

		return ProposalManager.releaseStudents(students);
	}
	
	public static String getProposalsOption(HttpSession session){
	
		String facultyID = SessionManager.getID(session);
		
		List<Proposal>list = ProposalManager.getAllocatableProposalsByFaculty(facultyID);
	
		StringBuffer sb = new StringBuffer(3*1024);

		// An empty list returns plain text, so the caller receives a message rather than a select
		// element.
		if (list.isEmpty()) return "no proposal was found";
		
		
		String format = "<option value=\"%s\">%s:%s</option>";
		
		sb.append("<select required name=\"proposal_id\">");
		// The empty-valued first option, together with the required attribute, makes the browser
		// refuse to submit until a real proposal is chosen.
		sb.append("<option value=\"\">None</option>");
		
		for (Proposal p : list) {
			sb.append(String.format(format,p.getProposalID(), p.getProposalID(),  ViewDeliverableHelper.escapeHtml(p.getTitle())));
			sb.append("\n");
			System.out.println (p.getProposalID() + "-->"  +p.getSemester());
		}
		sb.append("</select>");
		
		return sb.toString ();
	}
	
	public static List<Proposal> getProposalsByFaculty(String facultyID){
		return ProposalManager.searchProposals(facultyID, null, null,null);
	}
	

	public static List<Student> getStudentsByProject(String projectID){
		return AccountManager.searchStudents(null, projectID, null);
	}
	

	public static String getAllMyProposalsOption(HttpSession session){
		
		String facultyID = SessionManager.getID(session);
		
		List<Proposal>list = getProposalsByFaculty(facultyID);

		return getProposalsOption(facultyID, list);
	}
		
	public static String getAdminProposalsOption(HttpSession session){
		
		String facultyID = SessionManager.getID(session);
		
		List<Proposal>list = 	ProposalManager.searchProposals(null, null, null,null);

		return getProposalsOption(facultyID, list);
	}
	
	// builds a select element from the given proposals; titles are cut to 30 characters
	public static String getProposalsOption(String facultyID, List<Proposal> list){
		

		StringBuffer sb = new StringBuffer(3*1024);

		if (list.isEmpty()) return "no proposal was found";
		
		
		String format = "<option value=\"%s\">%s:%s</option>";
		
		sb.append("<select required name=\"proposals\">");
		sb.append("<option value=\"\">None</option>");
		
		for (Proposal p : list) {
			// The cut applies to the raw title before escaping, so the escaped text can exceed 30
			// characters, for example when the title contains an ampersand.
			sb.append(String.format(format,p.getProposalID(), p.getProposalID(),  ViewDeliverableHelper.escapeHtml(String.format("%.30s", p.getTitle()))));
			sb.append("\n");
		}
		sb.append("</select>");
		
		return sb.toString ();
	}
	
	public static String getFacultyOption(HttpSession session){
		List<Faculty> list = AccountManager.getAllFaculty();

		StringBuffer sb = new StringBuffer(3*1024);

		if (list.isEmpty()) return "no proposal was found";
	
		String format = "<option value=\"%s\">%s, %s</option>";
		
		sb.append("<select required name=\"facultyID\">");
		sb.append("<option value=\"\">None</option>");
		
		for (Faculty p : list) {
			sb.append(String.format(format,p.getID(), ViewDeliverableHelper.escapeHtml(p.getLastName()),  ViewDeliverableHelper.escapeHtml(p.getFirstName())));
			sb.append("\n");
		}
		sb.append("</select>");
		
		return sb.toString ();
		
	}
	
	/**
	 * Produces a multi-select named eName, so the browser submits one value for each chosen
	 * student. Each option shows the ID, the escaped last and first name, and the project ID in
	 * parentheses, which is left empty when the student has none.
	 */
	public static String createOptionElement(List<Student> list, String eName){
		StringBuffer sb = new StringBuffer(3*1024);

		if (list.isEmpty()) return "no student was found";
	
		String format = "<option value=\"%s\">%s:%s, %s (%s)</option>";
		
		sb.append("<select required multiple name=\"").append(eName).append("\">");
		
		for (Student p : list) {
			String projID = "";
			if (p.getProjectID() != null)
				projID = p.getProjectID();
			sb.append(String.format(format,p.getID(), p.getID(), ViewDeliverableHelper.escapeHtml(p.getLastName()),  ViewDeliverableHelper.escapeHtml(p.getFirstName()), projID));
			sb.append("\n");
		}
		sb.append("</select>");
		
		return sb.toString ();
	}

	public static List<Student> getUnallocatedStudentList(){
		return AccountManager.getNewStudents();
	}
	
	
	/**
	 * This and getAllocatedStudents both reuse createOptionElement and differ only in the student
	 * source and the element name, students or astudents.
	 */
	public static String getUnAllocatedStudents(){
		List<Student> list = AccountManager.getNewStudents();
		
		return createOptionElement(list, "students");
		
	}
	public static String getAllocatedStudents(String facultyId){
		List<Student> list = AccountManager.getAllocatedStudents(facultyId);
		
		return createOptionElement(list, "astudents");
		
	}
	
	/**
	 * Builds the same unallocated-student select as getUnAllocatedStudents but without the project
	 * column.
	 */
	public static String getNewStudentsx(){
		List<Student> list = AccountManager.getNewStudents();

		StringBuffer sb = new StringBuffer(3*1024);

		if (list.isEmpty()) return "no student was found";
	
		String format = "<option value=\"%s\">%s:%s, %s</option>";
		
		sb.append("<select required multiple name=\"students\">");
		
		for (Student p : list) {
			sb.append(String.format(format,p.getID(), p.getID(), ViewDeliverableHelper.escapeHtml(p.getLastName()),  ViewDeliverableHelper.escapeHtml(p.getFirstName())));
			sb.append("\n");
		}
		sb.append("</select>");
		
		return sb.toString ();
		
	}

	
}
