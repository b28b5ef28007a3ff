/*
 * Builds HTML tables of deliverables for examiners, advisors and the coordinator. Rows are grouped
 * by project, with one heading and one table per run of equal project IDs. Each table builder
 * loads its array once per session under its own key and reuses it afterwards, so later changes
 * stay unseen until the attribute is removed. Two gates sit in front: one admits any logged-in
 * non-student, the other only coordinators. Values placed in the markup go through escapeHtml,
 * except the file length, which is appended as is.
 */
package ralridex;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.DeliverablesManager;
import managers.ProposalManager;
import managers.SessionManager;

import util.DeliverableItemDetails;
import util.Proposal;

public class ViewDeliverableHelper {

	/**
	 * Session key for the examiner list, used only by getDeliverablesTable4Examiner.
	 */
	public static final String EX_DELIV_TAG = "deliverables_for_examiner";
	/**
	 * Session key used by getMyDeliverablesTable for both the coordinator's full list and an
	 * advisor's list. Whichever list is loaded first stays under this key for the session.
	 */
	public static final String AD_DELIV_TAG = "deliverables_for_advisor";

	/**
	 * Admits any logged-in user who is not a student. Faculty without the coordinator role pass
	 * here but fail checkAdminRole.
	 */
	public static boolean checkRole(HttpSession session,
			HttpServletResponse response) {

		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else if (!SessionManager.isStudent(session)) {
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

	public static boolean checkAdminRole(HttpSession session,
			HttpServletResponse response) {

		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else if (SessionManager.isCoordinator(session)) {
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

	/**
	 * Takes the examiner's ID from the logged-in faculty record, which must be present. It then
	 * loads that examiner's deliverables once per session and renders them grouped by project.
	 */
	public static String getDeliverablesTable4Examiner(HttpSession session) {
		String facultyID = SessionManager.getLoggedInFaculty(session).getID();
		// This is only the initial buffer capacity; the builder grows as needed.
		StringBuilder sb = new StringBuilder(10230);

		DeliverableItemDetails[] list = (DeliverableItemDetails[]) session
				.getAttribute(ViewDeliverableHelper.EX_DELIV_TAG);

		if (list == null) {

			list = DeliverablesManager.getDeliverableItems4Examiner(facultyID);
			session.setAttribute(ViewDeliverableHelper.EX_DELIV_TAG, list);

		}
		System.out.println("size of deliv:" + list.length);
		String currId = "";
		String prevId = "";
		for (DeliverableItemDetails item : list) {
			
			System.out.println("project id:" + item.getItem().getProjectID());
			String iname = item.getItem().getFileName();
			// File names longer than 30 characters are cut to their first 30 characters plus
			// "...". For example, a 42-character name shows as 33 characters. The link target uses
			// the item ID, so truncation never affects which document opens.
			if (iname.length() > 30)
				iname = iname.substring(0, 30) + "...";

			// prevId holds the previous row's project ID. A new heading and table start on the
			// first row, where prevId is still empty, or whenever the ID changes, and the earlier
			// table is closed first. Rows must arrive with equal project IDs adjacent. For
			// example, IDs A, A, B give two tables, while A, B, A give three.
			prevId = currId;
			currId = item.getItem().getProjectID();
			if (prevId.isEmpty() || (!currId.equals(prevId))) {
				if (!prevId.isEmpty())
					sb.append("</table>");

				// add table header
				sb.append("<br><h3>Project: ").append(escapeHtml(item.getProp().getTitle()))
						.append("</h3>");

				sb.append("<table border='1'>");
				sb.append("<TR><TH>ITEM ID").append("</th>");
				sb.append("<Th>Name").append("</th>");
				sb.append("<Th>Project ID").append("</th>");
				sb.append("<Th>File Name").append("</th>");
				sb.append("<Th>File Length").append("</th>");
				sb.append("<Th>Senior(1/2)").append("</th></tr>");
			}
			sb.append("<TR>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getID())).append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getName())).append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getProjectID()))
					.append("</td>");
			sb.append("<TD>").append(
					"<a href=\"view_doc?deliv_id="
							+ escapeHtml(item.getItem().getID()) + "\">" + escapeHtml(iname) + "</a>")
					.append("</td>");
			sb.append("<TD>").append(item.getItem().getFileLength())
					.append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getSeniorType()))
					.append("</td>");
			sb.append("</TR>");
		}

		// Closes the last open table. With an empty array the result is only "</table>".
		sb.append("</table>");
		return sb.toString();

	}

	/**
	 * Queries the coordinator's deliverables filtered by semester and senior type on every call,
	 * with no session caching.
	 */
	public static DeliverableItemDetails[] getDeliverablesItems(String semester,
			String seniorType) {

		return DeliverablesManager.getDeliverableItems4Admin(semester, seniorType);
	}

	/**
	 * Coordinators get the unfiltered admin list. Everyone else gets their advisor list looked up
	 * by faculty ID. The "Admin" value of facultyID is never passed to a query.
	 */
	public static String getMyDeliverablesTable(HttpSession session) {
		boolean isAdmin = SessionManager.isCoordinator(session);

		String facultyID;
		if (isAdmin)
			facultyID = "Admin";
		else
			facultyID = SessionManager.getLoggedInFaculty(session).getID();

		StringBuilder sb = new StringBuilder(10230);

		DeliverableItemDetails[] list = (DeliverableItemDetails[]) session
				.getAttribute(ViewDeliverableHelper.AD_DELIV_TAG);

		if (list == null) {

			if (isAdmin)
				list = DeliverablesManager.getDeliverableItems4Admin();
			else
				list = DeliverablesManager.getDeliverableItems4Advisor(facultyID);
			session.setAttribute(ViewDeliverableHelper.AD_DELIV_TAG, list);

		}
		System.out.println("size of deliv:" + list.length);
		String currId = "";
		String prevId = "";
		for (DeliverableItemDetails item : list) {

			System.out.println(item.getItem());
			String iname = item.getItem().getFileName();
			if (iname.length() > 30)
				iname = iname.substring(0, 30) + "...";

			prevId = currId;
			currId = item.getItem().getProjectID();
			// This uses the same grouping rule as the examiner table: a new heading and table on
			// the first row or on each change of project ID.
			if (prevId.isEmpty() || (!currId.equals(prevId))) {
				if (!prevId.isEmpty())
					sb.append("</table>");

				// add table header
				sb.append("<br><h3>Project: ").append(escapeHtml(item.getProp().getTitle()))
						.append("</h3>");

				sb.append("<table border='1'>");
				sb.append("<TR><TH>ITEM ID").append("</th>");
				sb.append("<Th>Name").append("</th>");
				sb.append("<Th>Project ID").append("</th>");
				sb.append("<Th>File Name").append("</th>");
				sb.append("<Th>File Length").append("</th>");
				sb.append("<Th>Senior(1/2)").append("</th></tr>");

			}
			sb.append("<TR>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getID())).append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getName())).append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getProjectID()))
					.append("</td>");
			sb.append("<TD>").append(
					"<a href=\"view_doc?deliv_id="
							+ escapeHtml(item.getItem().getID()) + "\">" + escapeHtml(iname) + "</a>")
					.append("</td>");
			sb.append("<TD>").append(item.getItem().getFileLength())
					.append("</td>");
			sb.append("<TD>").append(escapeHtml(item.getItem().getSeniorType()))
					.append("</td>");
			sb.append("</TR>");
		}

		sb.append("</table>");
		return sb.toString();
	}

	public static Proposal[] getProposalsPerSemester(String semester, String seniorType) {
		return ProposalManager.getprojectsPerSemester(semester, seniorType);

	}

	/**
	 * Replaces the five characters <, >, &, " and ' with entities, so the text cannot close a tag
	 * or end a single- or double-quoted attribute. For example, a<b&"c" becomes
	 * a&lt;b&amp;&quot;c&quot;. null becomes the text "null" through String.valueOf.
	 * Package-private, so other classes in the package can call it.
	 */
	static String escapeHtml(Object value) {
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
