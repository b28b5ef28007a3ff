/*
 * Serves the coordinator's proposal pages. validateLogin gates each page, and getAllProposals
 * caches the full, unfiltered proposal list in the session under one key. canDeleteProposal reads
 * only that cached list, so it needs getAllProposals to have run earlier in the same session. The
 * update and submit handlers copy request parameters into a new Proposal and hand it to
 * ProposalManager. Submission also clears the uploaded proposal held in the session.
 */
package ralridex;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import managers.ProposalManager;
import managers.SessionManager;

import util.Proposal;

public class ProposalAdminHelper {

	/**
	 * Session key written by getAllProposals and read by canDeleteProposal.
	 */
	private static final String PROPOSAL_ADMIN_TAG = "propsoals-for-admin-session";

	/**
	 * There are three outcomes: not logged in redirects to login, coordinators get true, and
	 * anyone else is redirected to the error page. Each false return follows an attempted redirect
	 * or a printed exception.
	 */
	public static boolean validateLogin(HttpSession session,
			HttpServletResponse response) {
		try {
			if (!SessionManager.isLoggedIn(session)) {
				response.sendRedirect("./login.jsp");
				return false;
			} else if (SessionManager.isCoordinator(session)) {
				return true;
			} else {
				response.sendRedirect("./gen_error.jsp?msg=Only Faculty manage proposals");
				return false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Proposal> getAllProposals(HttpSession session,
			boolean refresh) {
		List<Proposal> props = (List) session
				.getAttribute(PROPOSAL_ADMIN_TAG);

		// All-null search arguments request proposals without filters. refresh=true reloads the
		// list and overwrites the cached one even when a list is present.
		if (refresh || props == null) {
			// search all proposals
			props = ProposalManager.searchProposals(null, null, null, null);
			session.setAttribute(PROPOSAL_ADMIN_TAG, props);
		}
		return props;

	}

	@SuppressWarnings("unchecked")
	public static boolean canDeleteProposal(HttpSession session,
			String proposalID) {
		// The list comes only from the session. If getAllProposals has not stored it yet, props is
		// null and indexOf throws.
		List<Proposal> props = (List) session
				.getAttribute(PROPOSAL_ADMIN_TAG);
		// This probe carries only the ID, and indexOf matches it against cached entries through
		// Proposal.equals.
		Proposal p = new Proposal();
		p.setProposalID(proposalID);
		int index = props.indexOf(p);
		if (index != -1) {
			Proposal pp = props.get(index);
			return !pp.isAllocated();
		}
		// An ID that is not in the cached list counts as deletable. A found proposal is deletable
		// only while it is not allocated.
		return true;
	}

	public static void handleUpdateProposal(HttpServletRequest request) {

		Proposal uProp = new Proposal();
		uProp.setAbstract(request.getParameter("abstract"));
		uProp.setObjectives(request.getParameter("objectives"));
		uProp.setTrack(request.getParameter("track"));
		uProp.setTitle(request.getParameter("title"));
		uProp.setTools(request.getParameter("tools"));
		// Here the proposal ID and semester come from the request; handleSubmitProposal sets
		// neither.
		uProp.setProposalID(request.getParameter("id"));
		uProp.setFacultyID(request.getParameter("facultyID"));
		uProp.setSemester(request.getParameter("semester"));

		ProposalManager.updateProposalByAdmin(uProp);

	}

	public static String handleSubmitProposal(HttpSession session,
			HttpServletRequest request) {

		Proposal newProp = new Proposal();
		newProp.setFacultyID(request.getParameter("facultyID"));
		newProp.setAbstract(request.getParameter("abstract"));
		newProp.setObjectives(request.getParameter("objectives"));
		newProp.setTrack(request.getParameter("track"));
		newProp.setTitle(request.getParameter("title"));
		newProp.setTools(request.getParameter("tools"));

		// Concatenation evaluates left to right, so insertProposal runs before getProposalID is
		// read. The message can therefore show an ID set during insertion.
		String msg = "inserting proposal:" + ProposalManager.insertProposal(newProp) + " new id:" + newProp.getProposalID();
		// The uploaded proposal is removed only after the insert call returns.
		SessionManager.removeUploadedProposal(session);
		return msg;
	}

}
