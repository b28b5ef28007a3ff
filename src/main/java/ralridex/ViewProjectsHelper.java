/*
 * Gives faculty project pages session-cached lookups and one HTML table. The lookups cover the
 * faculty member's proposals, a project's student team, and the faculty member's proposals
 * searched with "1" as the third argument. getProposal reads only the array that
 * getFacultyProposals stores under "my_projects", so it returns null until that method has run in
 * the session.
 */
package ralridex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import managers.AccountManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.Proposal;
import util.Student;

public class ViewProjectsHelper {

	public static final String PROPOSAL_TAG = "my_proposals";
	/**
	 * Session key for the map from project ID to student list used by getStudentsPerProject.
	 */
	public static final String TEAMS_TAG = "my_teams";

	@SuppressWarnings("unchecked")
	public static List<Proposal> getProposalsByFaculty(HttpSession session,
			boolean refresh) {
		List<Proposal> props = (List<Proposal>) session.getAttribute(PROPOSAL_TAG);
		if (refresh || props == null) {
			// search props for specific faculty
			String facultyID = SessionManager.getID(session);
			props = ProposalManager
					.searchProposals(facultyID, null, null, null);
			session.setAttribute(PROPOSAL_TAG, props);
		}
		return props;
	}

	@SuppressWarnings("unchecked")
	public static List<Student> getStudentsPerProject(HttpSession session,
			String projID) {
		// The cached map holds at most one project, because a miss replaces it with a new map
		// containing only projID. Alternating projects therefore searches every time: viewing P1,
		// then P2, then P1 again costs three searches.
		Map<String, List<Student>> teams = (Map<String, List<Student>>) session
				.getAttribute(TEAMS_TAG);

		// containsKey is used, so a null list cached for a project is returned as is without a new
		// search.
		if (teams != null && teams.containsKey(projID))
			return teams.get(projID);

		System.out.println("searching teasm.....");

		List<Student> list = AccountManager.searchStudents(null, projID, null);
		teams = new HashMap<String, List<Student>>();
		teams.put(projID, list);

		session.setAttribute(TEAMS_TAG, teams);
		return list;
	}

	public static Proposal[] getFacultyProposals(HttpServletRequest req,
			HttpSession session) {

		String facultyID = SessionManager.getID(session);
		// A request without an "action" parameter always reloads from ProposalManager. Only
		// requests that carry one reuse the cached array.
		boolean isRefresh = req.getParameter("action") == null;
		Proposal[] list = (Proposal[]) session.getAttribute("my_projects");

		// check session in synch with required data
		if (isRefresh || list == null) {
			System.out.println("new list.....................");
			list = ProposalManager.searchProposals(facultyID, null, "1", null)
					.toArray(new Proposal[0]);
			session.setAttribute("my_projects", list);
		}
		return list;
	}

	public static Proposal getProposal(HttpSession session, String projID) {
		Proposal[] list = (Proposal[]) session.getAttribute("my_projects");

		// With no cached array, or no matching ID, the result is null. When IDs repeat, the first
		// match wins.
		if (list != null)
			for (Proposal p : list) {
				if (p.getProposalID().equals(projID))
					return p;
			}
		return null;
	}

	/**
	 * Builds a five-column table with one row per student, showing the name as "last, first" and
	 * escaping every value. An empty list yields only the header row.
	 */
	public static String createStudentTable(List<Student> list) {

		StringBuffer sb = new StringBuffer(10230);
		sb.append("<table border=\"1\">");

		sb.append("<Tr><th>Student ID</th>"
				+ "<th>Student Name</th>"
				+ "<th>Track</th>"
				+ "<th>Semester</th>"
				+ "<th>Project ID</th>");
		for (Student s : list) {
			sb.append("<tr><td>").append(escapeHtml(s.getID()));
			sb.append("</td><td>").append(escapeHtml(s.getLastName())).append(", ")
					.append(escapeHtml(s.getFirstName()));
			sb.append("</td><td>").append(escapeHtml(s.getTrack()));
			sb.append("</td><td>").append(escapeHtml(s.getSemester()));
			sb.append("</td><td>").append(escapeHtml(s.getProjectID())).append("</td></tr>");

		}
		sb.append("</table>");
		return sb.toString();

	}

	/**
	 * Uses the same entity mapping as ViewDeliverableHelper.escapeHtml, but is private to this
	 * class.
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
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
}
